/* Stand-in for the colour picker library (com.flask.colorpicker, not served): a small working picker. */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
