// Stand-in for the FancyButtons library's FancyButton: a framework Button.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the font of that family name (the default font for a name the platform lacks). */
    public void setCustomTextFont(String fontName) {
        setTypeface(Typeface.create(fontName, Typeface.NORMAL));
    }
}
