/*
 * Gets the pictures the user took or picked. Every result comes as the list of media; besides, a
 * single picture comes as its file path, and several as parallel lists of their paths, sizes in
 * bytes, widths, heights, file names and file extensions. A listener overrides what it uses.
 * Java, so that listeners may take the media list as List<LocalMedia> or MutableList<out LocalMedia>.
 */
package com.base.photo.listener;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public interface OnCameraResultListener {

    default void onCameraResult(List<? extends LocalMedia> localMedias) {
    }

    default void onCameraResult(String url) {
    }

    default void onCameraResult(ArrayList<String> urlList, ArrayList<String> sizeList, ArrayList<String> widthList,
                                ArrayList<String> heightList, ArrayList<String> fileNameList, ArrayList<String> ext) {
    }
}
