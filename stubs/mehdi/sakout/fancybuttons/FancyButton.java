// Stand-in for the FancyButtons library's FancyButton: a framework Button.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class FancyButton extends Button {

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that shows the button's text: the button itself. */
    public TextView getTextViewObject() {
        return this;
    }
}
