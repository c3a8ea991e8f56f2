/*
 * Feeds the intake steps to a view pager, one page per step in list order, creating a new fragment
 * from the step's page type whenever the pager asks for one.
 */
package com.briterio.intake.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.briterio.intake.IntakeStep

class IntakePagerAdapter(
    fragmentManager: FragmentManager,
    val steps: List<IntakeStep>
) :
    FragmentPagerAdapter(fragmentManager)  {

    override fun getItem(position: Int): Fragment {
        return steps[position].getPage().newInstance()
    }

    override fun getCount(): Int {
        return steps.size
    }

}
