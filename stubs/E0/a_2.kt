// Stand-in for the emoji editing support: the shared editable factory and the text watcher.
package E0

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class a_2 : Editable.Factory() {
  companion object {
    @JvmField val a = Any()
    @JvmField @Volatile var b: a_2? = null
    @JvmField var c: Class<*>? = null
  }
}

class i_2(@JvmField val a: EditText) : TextWatcher {
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
  override fun afterTextChanged(s: Editable?) {}
}
