/*
 * Deletes a picture the user removes in the picture viewer; result tells the viewer whether the
 * picture is gone (true) so it leaves the list.
 */
package com.base.photo.listener

import com.base.photo.model.PicBean

interface OnDeleteListener {
    fun onDelete(pic: PicBean, result: (Boolean) -> Unit)
}
