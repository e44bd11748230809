/*
 * Pop-up menu for a long-pressed chat row: shows the given titles (e.g. 复制, 撤回) in a menu
 * anchored to the pressed view. Tapping an entry calls the listener with the entry's position in
 * the list and the menu item, whose title tells which entry it was; the listener's result tells
 * the menu whether the tap was handled.
 */
package com.evdevik.chat.dialog

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

object ChatMenuPop {

    fun show(context: Context, anchor: View, titles: ArrayList<String>, listener: (position: Int, item: MenuItem) -> Boolean) {
        val popupMenu = PopupMenu(context, anchor)
        titles.forEachIndexed { index, title ->
            popupMenu.menu.add(Menu.NONE, index, index, title)
        }
        popupMenu.setOnMenuItemClickListener { listener(it.itemId, it) }
        popupMenu.show()
    }
}
