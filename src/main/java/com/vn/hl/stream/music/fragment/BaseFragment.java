/*
 * Gives fragments a common base: onCreate only defers to the support Fragment, and processAdd and
 * insertVideoToNewPlayList are empty, so calls do nothing unless a subclass overrides them.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{

    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void processAdd(String idPlayList, int positionVideo) {
    	
    }

    public void insertVideoToNewPlayList(String name, int position) {
    	
    }

}
