/*
 * Shows a dropdown popup with three radio buttons for the search sort order and reports the choice
 * through PopupSortSearchListener. The constructor preselects the button that matches typeSort and
 * builds the popup, and show anchors it under a view. A selection closes the popup and passes a
 * Constants sort value to the listener. Once closed, popup is null and the instance cannot be
 * reopened.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class PopupSortSearch {

	private Context mContext;
	private PopupWindow popup;
	private int withPopup;

	public PopupSortSearch(Context context, int typeSort) {
		init(context, typeSort);
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public void init(Context context, int typeSort) {
		View customView = LayoutInflater.from(context).inflate(R.layout.menu_sort_search, null);

		mContext = context;
		// getDimension gives pixels as a float and the cast drops the fraction; show reuses this
		// width for its horizontal offset.
		withPopup = (int) context.getResources().getDimension(R.dimen.popup_width);

		final RadioGroupPlus mRadioGroupPlus = (RadioGroupPlus) customView.findViewById(R.id.radio_group_plus);
		// Any typeSort other than relevance or publication, including unknown values, preselects
		// the views button.
		if (typeSort == Constants.SEARCH_RELEVANCE) {
			((RadioButton) customView.findViewById(R.id.btn_relevance)).setChecked(true);
		} else if (typeSort == Constants.SEARCH_PUBLICTION) {
			((RadioButton) customView.findViewById(R.id.btn_publication)).setChecked(true);
		} else {
			((RadioButton) customView.findViewById(R.id.btn_views)).setChecked(true);
		}

		// The listener is attached after the preselection, so checking the initial button does not
		// fire onOrderClicked.
		mRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroupPlus radioGroupPlus, @IdRes int checkedId) {
				onOrderClicked(mRadioGroupPlus);
			}
		});

		popup = new PopupWindow(customView, withPopup, LayoutParams.WRAP_CONTENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			popup.setElevation(5.0f);
		}
		popup.setContentView(customView);
	}

	public void onOrderClicked(RadioGroupPlus mRadioGroupPlus) {
		dimiss();
		// The checked id is mapped back to a sort constant. If it matches none of the three
		// buttons, nothing is reported, but the popup is still dismissed; with no listener set, a
		// selection only closes the popup.
		if (R.id.btn_relevance == mRadioGroupPlus.getCheckedRadioButtonId()) {
			if (popupSortSearchListener != null)
				popupSortSearchListener.onSelectTypeSort(Constants.SEARCH_RELEVANCE);
		} else if (R.id.btn_publication == mRadioGroupPlus.getCheckedRadioButtonId()) {
			if (popupSortSearchListener != null)
				popupSortSearchListener.onSelectTypeSort(Constants.SEARCH_PUBLICTION);
		} else if (R.id.btn_views == mRadioGroupPlus.getCheckedRadioButtonId()) {
			if (popupSortSearchListener != null)
				popupSortSearchListener.onSelectTypeSort(Constants.SEARCH_VIEWS);
		}
	}

	public void show(View view) {
		if (popup != null) {
			// Align the popup's right edge with the anchor's right edge
			popup.showAsDropDown(view, -(withPopup - view.getWidth()), 10);
		}
	}

	public void dimiss() {
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}

	public interface PopupSortSearchListener {
		void onSelectTypeSort(int typeSort);
	}

	private PopupSortSearchListener popupSortSearchListener;

	public void setPopupSortSearchListener(
			PopupSortSearchListener popupSortSearchListener) {
		this.popupSortSearchListener = popupSortSearchListener;
	}
}
