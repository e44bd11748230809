/*
 * Chooses what the patient guide screen shows from a boot-page list fetched through
 * RecordViewModel. onResume requests the list every time the activity becomes visible, and the
 * observer walks the returned BootPageModel entries. A "basic" entry with status 1 puts
 * PatientAuthOneFragment into fl_auth. A "subInfo" entry with status 1 or 2 instead closes this
 * screen and opens RecordDetailActivity.
 */
package com.base.record.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.base.record.R
import com.base.record.databinding.ActivityPatientAuthAarBinding
import com.base.record.fragment.PatientAuthOneFragment
import com.base.record.viewmodel.RecordViewModel
import com.base.view.BaseActivity
import com.base.view.SimpleOptionView
import java.util.HashMap

class PatientGuideActivity : BaseActivity() {
    private lateinit var viewModel: RecordViewModel
    private lateinit var binding: ActivityPatientAuthAarBinding
    override fun create(savedInstanceState: Bundle?) {
        binding = ActivityPatientAuthAarBinding.inflate(layoutInflater)
        viewModel = ViewModelProviders.of(this).get(RecordViewModel::class.java)
        setContentView(binding.root)
        val simpleOptionView = findViewById<SimpleOptionView>(R.id.title_view)
        simpleOptionView.setTitle("病历本")
        // A null model or null data leaves the screen unchanged, and entries with other names or
        // statuses contribute nothing.
        viewModel.getBootPageModel.observe(this, Observer { baseModel ->
            if (baseModel != null) {
                val modelList = baseModel.data
                if (modelList != null) {
                    for (model in modelList) {
                        var fragment: Fragment? = null
                        if ("basic".equals(model.name)) {
                            if (model.status == 1) {
                                fragment = PatientAuthOneFragment()
                            }
                        } else if ("subInfo".equals(model.name)) {
                            if (model.status == 1 || model.status == 2) {
                                finish()
                                RecordDetailActivity.OpenActivity(this)
                            }
                        }
                        if (fragment != null) {
                            // replace rather than add, so repeated resumes keep at most one
                            // fragment in fl_auth.
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fl_auth, fragment)
                                .commit()                            }
                    }
                }
            }
        })
    }

    /**
     * Fetching here rather than in create means that returning to the screen re-evaluates which
     * step to show.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getBootPage()
    }

    override fun getTCName(): String? {
        return ""
    }

    override fun setPageMap(): HashMap<String?, String?>? {
        return null
    }

    companion object {
        fun OpenActivity(context: Context) {
            val intent = Intent(context, PatientGuideActivity::class.java)
            context.startActivity(intent)
        }
    }
}
