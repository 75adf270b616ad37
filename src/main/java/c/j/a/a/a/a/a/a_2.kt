package c.j.a.a.a.a.a

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class a_2(var a: Int, var b: Int) :
  RecyclerView.ItemDecoration() {


  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    super.onDraw(c, parent, state)
  }

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    super.getItemOffsets(outRect, view, parent, state)
    if (parent.layoutManager is GridLayoutManager) {
      val layoutManager = parent.layoutManager as GridLayoutManager

      if (layoutManager.orientation == GridLayoutManager.VERTICAL) {
        outRect.set(a, b, a, b)
      } else {
        if (parent.getChildAdapterPosition(view) == layoutManager.itemCount - 1) {
          outRect.right = a
        }
        outRect.top = b
        outRect.left = a
        outRect.bottom = b
      }
    }else if (parent.layoutManager is LinearLayoutManager) {
      val layoutManager = parent.layoutManager as LinearLayoutManager
      if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
        outRect.set(a, b, a, b)
      } else {
        if (parent.getChildAdapterPosition(view) == layoutManager.itemCount - 1) {
          outRect.right = a
        }
        outRect.top = b
        outRect.left = a
        outRect.bottom = b
      }
    }
  }
}
