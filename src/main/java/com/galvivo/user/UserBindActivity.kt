/*
 * Hosts the password-binding screen. The layout embeds a UserBindFragment, the close button
 * finishes the activity, and activity results are passed on to that fragment. start launches the
 * screen from a given Context.
 */
package com.galvivo.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galvivo.base.BaseActivity

class UserBindActivity : BaseActivity(), View.OnClickListener {
    private var fragment: UserBindFragment? = null
    override fun initViews(savedInstanceState: Bundle?) {
        // The fragment comes from the layout, so it is null when no UserBindFragment sits at that
        // id, and result forwarding then does nothing.
        fragment = supportFragmentManager.findFragmentById(R.id.userBindFragment) as UserBindFragment?
        findViewById<View>(R.id.closeButton)!!.setOnClickListener(this)
        val titleView = findViewById<TextView>(R.id.titleText)
        titleView!!.setText(R.string.userBindTitle)
    }

    override fun getLayoutId(): Int {
        return R.layout.activityUserBind
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the base class has handled the result, so the embedded fragment also sees
        // results of activities it started.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.closeButton) {
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserBindActivity::class.java))
        }
    }
}
