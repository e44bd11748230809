/*
 * A fragment whose view comes from its binding and whose record text view opens
 * PatientInfoActivity when clicked. createView inflates the layout and attaches the click
 * listener; create does nothing.
 */
package com.base.record.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.exceptionlog.LifeCatchFragment
import com.base.record.activity.PatientInfoActivity
import com.base.record.databinding.FragmentPatientAuthOneAarBinding
import com.base.view.listener.OnMultiClickListener

class PatientAuthOneFragment : LifeCatchFragment() {
    /**
     * 布局
     */
    private lateinit var binding: FragmentPatientAuthOneAarBinding

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        /**
         * 获取布局
         */
        binding = FragmentPatientAuthOneAarBinding.inflate(inflater)
        binding.tvRecord.setOnClickListener(object: OnMultiClickListener() {
            override fun onMultiClick(v: View) {
               // The click does nothing when the fragment has no context, for example after it has
               // been detached.
               context?.run{
                   PatientInfoActivity.OpenActivity(this)
               }
            }
        })
        return binding.root
    }

    override fun create(savedInstanceState: Bundle?) {
    }
}
