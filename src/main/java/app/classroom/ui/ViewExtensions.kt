/*
 * View visibility shortcuts; hide and setGone both set GONE, so the view takes no layout space.
 */
package app.classroom.ui

import android.view.View

fun View.hide(){
    visibility = View.GONE
}

fun View.setGone(){
    visibility = View.GONE
}

fun View.isVisible() : Boolean{
    return visibility == View.VISIBLE
}

fun View.show(){
    visibility = View.VISIBLE
}
