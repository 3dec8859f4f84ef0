/*
 * Lets the user set a password. checkInput reads and validates both fields, and submitBind shows a
 * loading state and sends the password through UserProvider. Its callback restores the content,
 * shows a toast and finishes the host activity on success. Two icons toggle whether each field
 * shows its text. Every view lookup goes through findCachedView, whose cache lives until
 * onDestroyView.
 */
package com.galvivo.user

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.galvivo.base.BaseFragment
import com.galvivo.exception.BaseException
import com.galvivo.net.BaseResult
import com.galvivo.net.OnHttpListener
import com.galvivo.user.net.UserModel
import com.galvivo.views.StatefulLayout
import com.galvivo.views.widgets.CommonToast
import java.util.LinkedHashMap

class UserBindFragment : BaseFragment(), View.OnClickListener {
    private var userModel: UserModel? = null
    /**
     * Both fields are filled by checkInput, and submitBind sends password only after checkInput
     * returns without throwing.
     */
    private var password: String? = null
    private var confirmPassword: String? = null
    protected override fun getLayoutId(): Int {
        return R.layout.fragmentUserBind
    }

    protected override fun initData() {
        userModel = UserProvider.getInstance().getUserInfo()
        val loginButton = findCachedView(R.id.loginButton) as Button?
        loginButton?.setOnClickListener(this)
        val passwordToggle = findCachedView(R.id.iv_pwd_type) as ImageView?
        passwordToggle?.setOnClickListener(this)
        val confirmPasswordToggle = findCachedView(R.id.iv_pwd_type_2) as ImageView?
        confirmPasswordToggle?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        val id = view?.getId()
        if (id == R.id.loginButton) {
            submitBind()
        } else if (id == R.id.iv_pwd_type) {
            val passwordToggle = findCachedView(R.id.iv_pwd_type) as ImageView
            val passwordInput = findCachedView(R.id.edit_pass) as EditText
            togglePasswordVisible(passwordToggle, passwordInput)
        } else if (id == R.id.iv_pwd_type_2) {
            val confirmPasswordToggle = findCachedView(R.id.iv_pwd_type_2) as ImageView
            val confirmPasswordInput = findCachedView(R.id.edit_reepass) as EditText
            togglePasswordVisible(confirmPasswordToggle, confirmPasswordInput)
        }
    }

    /**
     * checkInput runs first, so a BaseException it throws is caught below and shown as a toast
     * before any loading state or request starts.
     */
    private fun submitBind() {
        try {
            checkInput()
            val statefulLayout = findCachedView(R.id.statefulLayout) as StatefulLayout?
            statefulLayout?.showLoading()
            UserProvider.getInstance().requestBindPassword(null, password, null, object : OnHttpListener<BaseResult<UserModel>>() {
                public override fun onSuccess(model: BaseResult<UserModel>?) {
                    val statefulLayout = findCachedView(R.id.statefulLayout) as StatefulLayout?
                    statefulLayout?.showContent()
                    val checkResult: Boolean
                    // Success means a non-null result whose code is 200. Anything else throws an
                    // Exception carrying the server message, or the fallback text when that
                    // message or the result is null.
                    if (model != null && model.getCode() == 200) {
                        checkResult = true
                    } else {
                        checkResult = false
                    }
                    if (!checkResult) {
                        throw Exception(model?.getMessage() ?: "修改失败，请稍后再试！")
                    }
                    CommonToast.getInstance().showSuccess("修改成功！")
                    val activity = activity
                    activity?.finish()
                }

                // Shows the error's message and switches the layout from loading back to content
                // so the form can be used again.
                public override fun onFailure(throwable: Throwable): Boolean {
                    CommonToast.getInstance().showError(throwable.message)
                    val statefulLayout = findCachedView(R.id.statefulLayout) as StatefulLayout?
                    statefulLayout?.showContent()
                    return true
                }
            })
        } catch (e: BaseException) {
            CommonToast.show(e.message)
        }
    }

    /**
     * Checks stop at the first failure, in this order: empty password (the message is the field's
     * hint), length under 6, length over 12, empty confirmation (its hint), mismatch. An
     * 8-character password with a different confirmation fails only on mismatch.
     */
    private fun checkInput() {
        val passwordInput = findCachedView(R.id.edit_pass) as EditText?
        password = passwordInput?.text.toString()
        val confirmPasswordInput = findCachedView(R.id.edit_reepass) as EditText?
        confirmPassword = confirmPasswordInput?.text.toString()
        if (TextUtils.isEmpty(password)) {
            val passwordInputSafe = findCachedView(R.id.edit_pass) as EditText?
            throw BaseException(passwordInputSafe?.hint.toString())
        }
        // Lengths 6 through 12 inclusive pass. password is non-null here because it was assigned
        // from toString().
        if (password!!.length < 6) {
            throw BaseException("密码不能小于6位")
        }
        if (password!!.length > 12) {
            throw BaseException("密码不能大于12位")
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            val confirmPasswordInputSafe = findCachedView(R.id.edit_reepass) as EditText?
            throw BaseException(confirmPasswordInputSafe?.hint.toString())
        }
        if (!TextUtils.equals(password, confirmPassword)) {
            throw BaseException("两次输入的密码不一致！")
        }
    }

    /**
     * The icon's selected state decides both the icon and the input type, so the two stay in step
     * on every tap.
     */
    private fun togglePasswordVisible(imageView: ImageView, editText: EditText) {
        imageView.isSelected = !imageView.isSelected
        imageView.setImageResource(if (imageView.isSelected) R.mipmap.passwordVisible else R.mipmap.passwordHidden)
        if (imageView.isSelected) {
            editText.inputType = 145
        } else {
            editText.inputType = 129
        }
        // Changing inputType can move the cursor, so it is put back at the end of the text.
        val editable = editText.text
        if (editable != null) {
            editText.setSelection(editable.length)
        }
    }

    /**
     * Keyed by view id. Only non-null lookups are stored, so an id that is not found is searched
     * again on each call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap<Int, View>()

    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns null while the fragment has no view and the id is not cached. Otherwise it finds the
     * view once under getView() and reuses it.
     */
    fun findCachedView(id: Int): View? {
        var cached: View? = viewCache[id]
        if (cached == null) {
            val root = getView()
            if (root != null) {
                cached = root.findViewById(id)
                if (cached != null) {
                    viewCache.put(id, cached)
                }
            }
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here drops views from the destroyed hierarchy, so a recreated view is looked up
        // fresh and old instances are not returned.
        clearViewCache()
    }
}
