/*
 * Walks the user through a two-page introduction to linking a bank account. The pages sit in a
 * ViewPager2 whose local adapter pairs each drawable in images with the string at the same index
 * in descriptions. A TabLayout is kept in step with the pager by TabLayoutMediator, and a
 * page-change callback hides the back layout on the first page. Next advances one page; past the
 * last page it writes add_bank_account_first_time_flag as false and opens BankAccountsActivity.
 * The back controls step back one page; from the first page they open FinanceSummaryActivity and
 * finish.
 */
package com.melrara.driver.activity.casa

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity
import com.melrara.driver.byod.R

class CasaIntroductionActivity : BaseActivity() {

    private lateinit var viewPager: ViewPager2
    private lateinit var dotsLay: LinearLayout
    private lateinit var backFab: ImageView
    private lateinit var nextFab: ImageView
    private lateinit var goBackIv: ImageView
    private lateinit var backLay: LinearLayout
    /**
     * The page count comes from this array, so descriptions must hold at least as many entries,
     * and a new page needs an entry in both, in the same order.
     */
    private val images =
        intArrayOf(R.drawable.image_casa_onboard1, R.drawable.image_casa_onboarding2)
    private lateinit var descriptions: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_casa_introduction)
        dotsLay = findViewById(R.id.dots_lay)
        backFab = findViewById(R.id.back_fab)
        nextFab = findViewById(R.id.next_fab)
        backLay = findViewById(R.id.back_lay)
        // Built here, after super.onCreate, so the string resources can be read.
        descriptions = arrayOf(
            resources.getString(R.string.casa_onboarding_text1), resources.getString(
                R.string.casa_onboarding_text2
            )
        )
        viewPager = findViewById(R.id.view_pager)
        val tabLayout: TabLayout = findViewById(R.id.casa_pager_tab_layout)
        viewPager.adapter = CasaPagerAdapter(images, descriptions)
        // Hides the back layout on the first page, where stepping back would leave the screen;
        // goBackIv still leads there.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                if (position == 0) {
                    backLay.visibility = View.GONE
                } else {
                    backLay.visibility = View.VISIBLE
                }
            }
        })

        // With autoRefresh set to true, the tabs are rebuilt when the adapter's data changes. The
        // empty configuration block leaves one plain tab per page, with no text or icon.
        val tabLayoutMediator =
            TabLayoutMediator(tabLayout, viewPager, true) { _: TabLayout.Tab, _: Int ->
                // No per-tab setup is needed
            }

        // attach needs the adapter already set on the pager, because the mediator builds its tabs
        // from the adapter's item count.
        tabLayoutMediator.attach()


        backFab.setOnClickListener { goToPreviousPage() }
        nextFab.setOnClickListener { OnNextClicked() }
        goBackIv = findViewById(R.id.go_back)
        goBackIv.setOnClickListener { goToPreviousPage() }

    }

    private class CasaPagerAdapter (
        private val images: IntArray,
        private val descriptions: Array<String>
    ) : RecyclerView.Adapter<CasaPagerAdapter.PageViewHolder>() {

        override fun getItemCount(): Int {
            return images.size
        }

        /**
         * position runs from 0 until images.size, so descriptions[position] throws if descriptions
         * is shorter than images.
         */
        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.imageView.setImageResource(images[position])
            holder.descriptionView.text = descriptions[position]

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.casa_onboarding_item, parent, false)
            return PageViewHolder(view)
        }

        inner class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.image_iv)
            val descriptionView: TextView = view.findViewById(R.id.des_tv)
        }
    }

    /**
     * With two images, next from page 0 gives nextPosition 1 and the pager moves. Next from page 1
     * gives 2, which is not below 2, so the flag is written and the bank accounts screen opens
     * while this activity stays underneath.
     */
    private fun OnNextClicked() {
        val nextPosition = viewPager.currentItem + 1
        if (nextPosition < images.size) {
            viewPager.setCurrentItem(nextPosition)
        } else {
            val casaSharedPrefs = applicationContext.getSharedPreferences(
                "CASA_INTRO_KEY",
                Context.MODE_PRIVATE
            )
            val casaSharedPrefsEditor: SharedPreferences.Editor = casaSharedPrefs.edit()
            casaSharedPrefsEditor.putBoolean(
                "add_bank_account_first_time_flag",
                false
            )
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            casaSharedPrefsEditor.apply()


            val linkBankAccountIntent = Intent(this, BankAccountsActivity::class.java)
            startActivity(linkBankAccountIntent)
        }
    }

    /**
     * Shared by backFab and goBackIv. From page 1 it moves to page 0; from page 0 previousPosition
     * is -1, so it opens FinanceSummaryActivity and finishes, taking this intro off the back
     * stack.
     */
    private fun goToPreviousPage() {
        val previousPosition = viewPager.currentItem - 1
        if (previousPosition >= 0) {
            viewPager.currentItem = previousPosition
        } else {
            val intent = Intent(this, FinanceSummaryActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
