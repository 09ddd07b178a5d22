// Stand-in for Gson's date styles: a java.text.DateFormat style constant.
package unnamed;

import java.text.DateFormat;

public enum DateStyle {
    DEFAULT(DateFormat.DEFAULT);

    public final int style;

    DateStyle(int style) {
        this.style = style;
    }
}
