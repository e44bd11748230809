/*
 * The record module's notice dialog: CommV4Dialog and its Builder under this name, with its own
 * Mode names (SINGLE_MODE for a lone confirm button).
 */
package com.base.view

import android.app.Activity

class CommDialog private constructor() {

    enum class Mode {
        SINGLE_MODE,
        DOUBLE_MODE
    }

    class Builder(context: Activity?) : CommV4Dialog.Builder(context)
}
