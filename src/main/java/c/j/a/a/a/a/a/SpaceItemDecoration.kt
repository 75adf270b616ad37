/*
 * Adds spacing around list items for grid and linear layout managers; any other manager gets only
 * the default offsets from super.
 */
package c.j.a.a.a.a.a

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(var horizontalSpace: Int, var verticalSpace: Int) :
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
    // The grid check must come first, because GridLayoutManager is a subclass of
    // LinearLayoutManager and would otherwise take the linear branch.
    if (parent.layoutManager is GridLayoutManager) {
      val layoutManager = parent.layoutManager as GridLayoutManager

      if (layoutManager.orientation == GridLayoutManager.VERTICAL) {
        // In vertical mode every item gets the full horizontal and vertical space on all four
        // sides.
        outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace)
      } else {
        // In a horizontal row each item gets a gap on its left only, and the last item also gets
        // one on its right. With horizontalSpace 8, items 0 to n−2 get left 8, and item n−1 gets
        // left 8 and right 8.
        if (parent.getChildAdapterPosition(view) == layoutManager.itemCount - 1) {
          outRect.right = horizontalSpace
        }
        outRect.top = verticalSpace
        outRect.left = horizontalSpace
        outRect.bottom = verticalSpace
      }
    }else if (parent.layoutManager is LinearLayoutManager) {
      val layoutManager = parent.layoutManager as LinearLayoutManager
      if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
        outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace)
      } else {
        // Same as the grid's horizontal case: a right gap only on the last adapter position, so
        // the row ends with space after it.
        if (parent.getChildAdapterPosition(view) == layoutManager.itemCount - 1) {
          outRect.right = horizontalSpace
        }
        outRect.top = verticalSpace
        outRect.left = horizontalSpace
        outRect.bottom = verticalSpace
      }
    }
  }
}
