/* Stand-in for the loading button library (com.dx.dxloadingbutton.lib, not served): a small working button. */
package com.dx.dxloadingbutton.lib;

public enum AnimationType {
    SUCCESSFUL, FAILED
}
