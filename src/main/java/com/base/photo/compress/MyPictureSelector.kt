/*
 * Opens the picture selector (PictureSelector) for an activity or a fragment: openGallery picks
 * pictures, openCamera takes one. The settings chain it gives keeps its own type all along, so
 * checkNumMode (number the picked pictures in the order they were picked) can come anywhere in
 * the chain, next to the selector's own settings.
 */
package com.base.photo.compress

import android.app.Activity
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.style.PictureParameterStyle

class MyPictureSelector private constructor(private val selector: PictureSelector) {

    companion object {
        @JvmStatic
        fun create(activity: Activity?): MyPictureSelector = MyPictureSelector(PictureSelector.create(activity))

        @JvmStatic
        fun create(fragment: Fragment?): MyPictureSelector = MyPictureSelector(PictureSelector.create(fragment))
    }

    fun openGallery(chooseMode: Int): Model = Model(selector, chooseMode, false)

    fun openCamera(chooseMode: Int): Model = Model(selector, chooseMode, true)

    /**
     * The selector's settings, each giving this type back.
     */
    class Model internal constructor(selector: PictureSelector, chooseMode: Int, camera: Boolean) :
        PictureSelectionModel(selector, chooseMode, camera) {

        /**
         * Numbers the picked pictures in the order they were picked.
         */
        fun checkNumMode(checkNumMode: Boolean): Model = apply { super.isOpenStyleCheckNumMode(checkNumMode) }

        override fun loadImageEngine(engine: ImageEngine?): Model = apply { super.loadImageEngine(engine) }

        override fun imageEngine(engine: ImageEngine?): Model = apply { super.imageEngine(engine) }

        override fun isWeChatStyle(isWeChatStyle: Boolean): Model = apply { super.isWeChatStyle(isWeChatStyle) }

        override fun setPictureStyle(style: PictureParameterStyle?): Model = apply { super.setPictureStyle(style) }

        override fun isOpenStyleCheckNumMode(isOpenStyleCheckNumMode: Boolean): Model =
            apply { super.isOpenStyleCheckNumMode(isOpenStyleCheckNumMode) }

        override fun maxSelectNum(maxSelectNum: Int): Model = apply { super.maxSelectNum(maxSelectNum) }

        override fun compress(isCompress: Boolean): Model = apply { super.compress(isCompress) }

        override fun minimumCompressSize(size: Int): Model = apply { super.minimumCompressSize(size) }

        override fun compressSavePath(path: String?): Model = apply { super.compressSavePath(path) }

        override fun isGif(isGif: Boolean): Model = apply { super.isGif(isGif) }

        override fun isCamera(isCamera: Boolean): Model = apply { super.isCamera(isCamera) }

        override fun setButtonFeatures(buttonFeatures: Int): Model = apply { super.setButtonFeatures(buttonFeatures) }
    }
}
