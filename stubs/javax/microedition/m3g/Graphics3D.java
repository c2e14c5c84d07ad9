package javax.microedition.m3g;

/**
 * Stand-in for the JSR-184 (M3G) Graphics3D, which no registry serves and MicroEmulator lacks.
 * It holds the one member the game calls: one shared instance, with no 3D rendering behind it.
 */
public class Graphics3D {
    private static Graphics3D instance;

    public static Graphics3D getInstance() {
        if (instance == null)
            instance = new Graphics3D();
        return instance;
    }
}
