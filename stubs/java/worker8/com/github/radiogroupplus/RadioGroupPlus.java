package worker8.com.github.radiogroupplus;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Stand-in for RadioGroupPlus: a LinearLayout that works as a RadioGroup for RadioButtons at any
 * depth below it. Checking one unchecks the one checked before; the listener hears the new id.
 * Buttons are found when a view is added to this layout (an inflated branch arrives complete).
 */
public class RadioGroupPlus extends LinearLayout {

    /** Hears which button became checked. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupPlus group, @IdRes int checkedId);
    }

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (uncheckingPrevious) {
                return;
            }
            if (!isChecked) {
                if (button.getId() == checkedId) {
                    setCheckedId(View.NO_ID);
                }
                return;
            }
            if (checkedId != View.NO_ID && checkedId != button.getId()) {
                View previous = findViewById(checkedId);
                if (previous instanceof RadioButton) {
                    uncheckingPrevious = true;
                    ((RadioButton) previous).setChecked(false);
                    uncheckingPrevious = false;
                }
            }
            setCheckedId(button.getId());
        }
    };

    private int checkedId = View.NO_ID;
    private boolean uncheckingPrevious;
    private OnCheckedChangeListener onCheckedChangeListener;

    public RadioGroupPlus(Context context) {
        super(context);
    }

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /** Id of the checked button, or {@link View#NO_ID} when none is checked. */
    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        track(child);
    }

    /** Watches every RadioButton in the branch; a button already checked becomes the checked one. */
    private void track(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(buttonListener);
            if (button.isChecked()) {
                buttonListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                track(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
