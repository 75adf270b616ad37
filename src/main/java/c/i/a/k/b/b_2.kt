/*
 * Each click opens PickerActivity with the item at `position` in `adapter.d` and the position
 * itself as extras, using request code 129 to recognize the reply. The view's context must be an
 * Activity, or the cast throws.
 */
package c.i.a.k.b

import android.app.Activity
import android.content.Intent
import android.view.View
import com.sangcomz.fishbun.ui.picker.PickerActivity

class b_2(
  val adapter: a_2,
  val position: Int
) : View.OnClickListener {

  override fun onClick(view: View) {

    val intent = Intent(view.context, PickerActivity::class.java)
    intent.putExtra(c.i.a.l.a_2.a_3.ALBUM.name, adapter.d.get(position))
    intent.putExtra(c.i.a.l.a_2.a_3.POSITION.name, position)
    (view.context as Activity).startActivityForResult(intent, 129)

  }

}
