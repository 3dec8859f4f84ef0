/*
 * Lays a dark full-size layer over a given parent, with a pager holding one page per image path or
 * URL and a white page counter near the bottom. The companion object keeps the one open preview in
 * current. show closes any earlier preview before it adds a new view. A tap on any page calls the
 * companion's dismiss, which detaches that view and clears current. The counter is set for page 0
 * when the view is built and then again on each page change.
 */
package com.galvivo.views

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.dzxk.android.R

/**
 * Full-size image preview laid over a screen: the images side by side in a pager, with the page
 * number ("2/5") at the bottom. A tap on an image closes it. One preview shows at a time.
 */
class PreviewImageView(context: Context, private val images: List<String>) : FrameLayout(context) {

    /**
     * Page counter text, for example "3/7" on the third of seven images.
     */
    private val indexView: TextView

    init {
        setBackgroundColor(resources.getColor(R.color.widgets_preview_background))
        // Being clickable makes the layer take touches on its background, so they don't reach the
        // views under the preview.
        isClickable = true
        val pager = ViewPager(context)
        pager.adapter = ImagesAdapter()
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indexView = TextView(context)
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white.
        indexView.setTextColor(-0x1)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        lp.bottomMargin = (24 * resources.displayMetrics.density).toInt()
        addView(indexView, lp)
        // The pager starts on page 0 without calling onPageSelected, so the first counter text has
        // to be set here.
        showIndex(0)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showIndex(position)
            }
        })
    }

    private fun showIndex(position: Int) {
        indexView.text = "${position + 1}/${images.size}"
    }

    private inner class ImagesAdapter : PagerAdapter() {
        override fun getCount(): Int = images.size

        /**
         * instantiateItem returns the ImageView itself as the page key, so an identity check is
         * enough to match them.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // This resolves to the companion's dismiss, which removes whichever preview is
            // current.
            imageView.setOnClickListener { dismiss() }
            Glide.with(imageView).load(images[position]).into(imageView)
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        private var current: PreviewImageView? = null

        /**
         * Lays the preview over parent (full size) and closes one that is already open.
         */
        fun show(activity: Activity, images: List<String>, parent: ViewGroup) {
            dismiss()
            val view = PreviewImageView(activity, images)
            parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            current = view
        }

        fun isShowing(): Boolean = current?.parent != null

        fun dismiss() {
            val view = current ?: return
            (view.parent as? ViewGroup)?.removeView(view)
            current = null
        }
    }
}
