/*
 * Stand-in for the Espressif BluFi library's blufi.espressif.params.BlufiParameter: the operation
 * mode the app configures (station).
 */
package blufi.espressif.params;

public final class BlufiParameter {
    public static final int OP_MODE_STA = 0x01;

    private BlufiParameter() {
    }
}
