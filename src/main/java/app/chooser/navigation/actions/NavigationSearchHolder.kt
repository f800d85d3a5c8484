package app.chooser.navigation.actions

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base

/** The chooser screen whose search is being used. */
class NavigationSearchHolder(val outer: ChooserNavigation_Base)
