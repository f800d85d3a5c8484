/*
 * An AppCompatTextView with the two-argument constructor that is used when it is inflated from
 * layout XML.
 */
package com.talrerel.osmose.android.util.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TalrerelTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
