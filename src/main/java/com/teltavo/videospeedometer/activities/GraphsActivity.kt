/*
 * Shows driving statistics for stored trips: the mean top speed, the mean average speed and the
 * mean distance as text, plus a chart with three entries per trip. onCreate subscribes to the trip
 * LiveData, which refills allTrips and redraws the summary on each non-empty emission. It also
 * reads the last-7-day and last-30-day trips once through DistanceTracker.tripsBetween. The range
 * button opens a dialog whose three check callbacks keep one of three shared flags set. OK then
 * picks the matching list and hands a copy to updateSummary, which parses the unit-suffixed
 * strings on each Trip and rebuilds the text and chart.
 */
package com.teltavo.videospeedometer.activities

import android.app.Activity
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import chart.ChartData
import chart.ChartDataSet
import chart.ChartEntry
import com.ax.dashcam.speedometer.R
import com.teltavo.videospeedometer.common.Analytics
import com.teltavo.videospeedometer.helpers.AdManager
import managers.AppInitializer
import databinding.ActivityGraphsBinding
import com.teltavo.videospeedometer.model.Trip
import com.teltavo.videospeedometer.viewmodel.DistanceTracker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

class GraphsActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate, so every handler and updateSummary can use it without a
     * null check.
     */
    lateinit var mBinding: ActivityGraphsBinding
    private var tripViewModel: DistanceTracker? = null
    /**
     * These three flags hold the range last checked in the dialog. They start all false, and after
     * any check callback at most one is true.
     */
    private var weeklySelected = false
    private var monthlySelected = false
    private var allSelected = false

    /**
     * Refilled from the LiveData by onTripsLoaded. The week and month lists below are filled only
     * once, in onCreate, and do not follow later changes.
     */
    val allTrips = arrayListOf<Trip>()
    private var weekTrips = arrayListOf<Trip>()
    private var monthTrips = arrayListOf<Trip>()
    private val logTag = "GraphsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityGraphsBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        Analytics.instance.logEvent("GraphsActivityCreated", logTag)

        /* Ads Implementation */
        AdManager.instance.loadNativeAd(mBinding.nativeAdContainer, layoutInflater, R.layout.native_ad_without_media)

        mBinding.tvTitle.text = resources.getString(R.string.Graphs)
        mBinding.btnBack.setOnClickListener { onBackClicked(this, it) }

        AppInitializer(application)
        tripViewModel = DistanceTracker(application)
        // The observer is tied to this activity's lifecycle, so emissions arrive only while it is
        // started and the subscription ends when it is destroyed.
        tripViewModel?.liveTrips()?.observe(this, Observer { trips -> onTripsLoaded(this, trips) })

        val date = Date()
        // The pattern leaves a trailing space, which the trim on the next line removes, so
        // tillDate is just the month name, day and year.
        val today = DateFormat.format("MMMM d, yyyy ", date.time).toString()
        val tillDate = today.trim { it <= ' ' }
        Log.e(logTag, "formatter $date")

        val fromDateWeek = formatDate(DistanceTracker.DATE_FORMAT, -7)
        Log.e(logTag, "new $fromDateWeek")
        // Thirty days back, not one calendar month, so the span is the same length whatever the
        // current month.
        val fromDateMonth = formatDate(DistanceTracker.DATE_FORMAT, -30)
        Log.e(logTag, "30 days back $fromDateMonth")
        Log.e(logTag, "tillDate $tillDate")

        Log.e(logTag, "fromDateWeek $fromDateWeek")
        Log.e(logTag, "fromDateMonth $fromDateMonth")

        // tripsBetween must return a non-null ArrayList, or the !! throws during onCreate. Both
        // ranges are read once, when the activity is created.
        weekTrips = tripViewModel?.tripsBetween(fromDateWeek, tillDate)!!
        monthTrips = tripViewModel?.tripsBetween(fromDateMonth, tillDate)!!
        Log.e(logTag, "listOfWeekData $weekTrips")
        Log.e(logTag, "listOfMonthData $monthTrips")

        mBinding.btnWeekly.setOnClickListener { onWeeklyClicked(this, it) }
    }

    /**
     * Shifts the current time by a signed number of days and formats it with the given pattern in
     * the default locale. Calendar.add carries into the month and year, so -7 early in January
     * lands in late December of the previous year.
     */
    fun formatDate(format: String, days: Int): String {
        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat(format)
        calendar.add(Calendar.DAY_OF_YEAR, days)
        return simpleDateFormat.format(Date(calendar.timeInMillis))
    }

    fun showFilterDialog(activity: Activity) {
        Analytics.instance.logEvent("showCustomDialog_created", logTag)
        val dialog = AlertDialog.Builder(activity).create()
        val inflater = this.layoutInflater
        val customView = inflater.inflate(R.layout.cutom_dialog__graph_view, null)
        // The !! throws if the dialog layout lacks any of these ids.
        val btnCancel = customView.findViewById<TextView>(R.id.btnCancel)!!
        val btnOk = customView.findViewById<TextView>(R.id.btnOk)!!
        val btnWeekly = customView.findViewById<RadioButton>(R.id.rbtnWeekly)!!
        val btnMonthly = customView.findViewById<RadioButton>(R.id.rbtnMonthly)!!
        val btnAll = customView.findViewById<RadioButton>(R.id.rbtnAll)!!

        /* No background and No border */
        dialog.setView(customView)
        // This runs before show(), which is when the dialog builds its content; requesting a
        // window feature after that point throws.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)

        // Each callback unchecks the other two buttons by hand. Unchecking a checked button fires
        // its own listener with isChecked false, which only logs that button's event and leaves
        // the flags alone.
        btnWeekly.setOnCheckedChangeListener { buttonView, isChecked ->
            onWeeklyChecked(
                btnMonthly,
                btnAll,
                this,
                buttonView,
                isChecked
            )
        }

        btnMonthly.setOnCheckedChangeListener { buttonView, isChecked ->
            onMonthlyChecked(
                btnWeekly,
                btnAll,
                this,
                buttonView,
                isChecked
            )
        }

        btnAll.setOnCheckedChangeListener { buttonView, isChecked ->
            onAllChecked(
                btnWeekly,
                btnMonthly,
                this,
                buttonView,
                isChecked
            )
        }

        btnCancel.setOnClickListener { view ->
            onDialogCancelClicked(dialog, view)
        }

        btnOk.setOnClickListener { view ->
            onDialogOkClicked(this, dialog, view)
        }

        // Touching outside does not close the dialog, so it closes through Cancel, OK or the back
        // key.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun onWeeklyClicked(activity: GraphsActivity, view: View) {
        Analytics.instance.logEvent("btnWeekly_clicked", activity.logTag)
        showFilterDialog(activity)
    }

    private fun onDialogCancelClicked(dialog: AlertDialog, view: View) {
        Analytics.instance.logEvent("showCustomDialog_btnCancel_clicked", logTag)
        dialog.cancel()
    }

    /**
     * The flags are checked in a fixed order, weekly first, and only one of them can be true at a
     * time.
     */
    private fun onDialogOkClicked(activity: GraphsActivity, dialog: AlertDialog, view: View) {
        Analytics.instance.logEvent("showCustomDialog_btnOk_clicked", activity.logTag)

        // The flags outlive the dialog, so pressing OK without picking anything reapplies the last
        // choice. With no choice ever made, nothing changes. An empty range shows zeros and an
        // empty chart under the range's name.
        if (activity.weeklySelected) {
            // The button that opens the dialog also serves as the label for the range now shown.
            activity.mBinding.btnWeekly.text = "Weekly"
            // toList passes a copy, so a later change to the list does not alter the data being
            // drawn.
            activity.updateSummary(activity.weekTrips.toList())
        } else if (activity.monthlySelected) {
            activity.mBinding.btnWeekly.text = "Monthly"
            activity.updateSummary(activity.monthTrips.toList())
        } else if (activity.allSelected) {
            activity.mBinding.btnWeekly.text = "All Trips"
            activity.updateSummary(activity.allTrips.toList())
        }
        dialog.cancel()
    }

    /**
     * The monthly and all-trips callbacks below follow the same pattern, each naming itself and
     * clearing the other two.
     */
    private fun onWeeklyChecked(
        btnMonthly: RadioButton,
        btnAll: RadioButton,
        activity: GraphsActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        Analytics.instance.logEvent("showCustomDialog_btnWeekly_clicked", activity.logTag)
        if (isChecked) {
            btnMonthly.isChecked = false
            btnAll.isChecked = false
            activity.weeklySelected = true
            activity.monthlySelected = false
            activity.allSelected = false
        }
    }

    private fun onMonthlyChecked(
        btnWeekly: RadioButton,
        btnAll: RadioButton,
        activity: GraphsActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        Analytics.instance.logEvent("showCustomDialog_btnMonthly_clicked", activity.logTag)
        if (isChecked) {
            btnWeekly.isChecked = false
            btnAll.isChecked = false
            activity.monthlySelected = true
            activity.weeklySelected = false
            activity.allSelected = false
        }
    }

    private fun onAllChecked(
        btnWeekly: RadioButton,
        btnMonthly: RadioButton,
        activity: GraphsActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        Analytics.instance.logEvent("showCustomDialog_btnAll_clicked", activity.logTag)
        if (isChecked) {
            btnWeekly.isChecked = false
            btnMonthly.isChecked = false
            activity.allSelected = true
            activity.weeklySelected = false
            activity.monthlySelected = false
        }
    }

    private fun onTripsLoaded(activity: GraphsActivity, trips: List<Trip>?) {
        // A null or empty emission leaves allTrips and the screen as they were, so the last
        // figures stay on display.
        if (trips.isNullOrEmpty()) {
            return
        }

        // Each LiveData emission is the full list, so it replaces what earlier emissions added.
        activity.allTrips.clear()
        for (trip in trips) {
            activity.allTrips.add(trip)
        }

        if (activity.allTrips.size > 0) {
            // Each non-empty emission redraws all trips, whatever range was picked in the dialog,
            // and leaves the button text unchanged.
            activity.updateSummary(activity.allTrips.toList())
        }
    }

    private fun onBackClicked(activity: GraphsActivity, view: View) {
        Analytics.instance.logEvent("btnBack_clicked", activity.logTag)
        // Routes through the activity's normal back handling rather than calling finish directly.
        activity.onBackPressed()
    }

    private fun updateSummary(trips: List<Trip>) {
        // Any exception, such as a null field hit by !! or a number toInt cannot parse like
        // "12.5kmph", ends the update silently. Views not yet reached keep their previous values.
        try {
            var distance: Double
            // Each trip's top speed is added here and divided by the trip count below, so the
            // figure shown is the mean of top speeds, not the highest: "120kmph" and "80kmph" give
            // 100 km/h.
            var topSpeed = 0
            var avgSpeed = 0
            var totalDistance = 0.0
            for (trip in trips) {
                // "kmph" must be tested before "mph" because "kmph" also contains "mph"; splitting
                // "120kmph" on "mph" would leave "120k", and toInt() would throw. Speeds in mph
                // are summed in km/h, as they are shown.
                if (trip.topSpeed!!.contains("kmph")) {
                    topSpeed += trip.topSpeed!!.split("kmph")[0].toInt()
                } else if (trip.topSpeed!!.contains("mph")) {
                    topSpeed += (trip.topSpeed!!.split("mph")[0].toInt() * DistanceTracker.KM_PER_MILE).roundToInt()
                }
                if (trip.avgSpeed!!.contains("kmph")) {
                    avgSpeed += trip.avgSpeed!!.split("kmph")[0].toInt()
                } else if (trip.avgSpeed!!.contains("mph")) {
                    avgSpeed += (trip.avgSpeed!!.split("mph")[0].toInt() * DistanceTracker.KM_PER_MILE).roundToInt()
                }
                // "km" or "mi" is stripped, and miles are summed in km. A value with no number
                // adds nothing, though that trip still counts in the divisor.
                val distString = trip.distance!!.split("km")[0].split("mi")[0]
                try {
                    totalDistance += distString.toFloat() * (if (trip.distance!!.endsWith("mi")) DistanceTracker.KM_PER_MILE else 1.0)
                } catch (ignored: NumberFormatException) {
                }
            }
            Log.e(logTag, "Total Distance is $totalDistance")
            // Integer division truncates the average: totals of 125 over 2 trips give 62. Every
            // trip counts toward the divisor, even one whose value had no recognised unit and
            // added nothing. An empty list divides by 1, so its figures are 0.
            avgSpeed /= maxOf(trips.size, 1)
            topSpeed /= maxOf(trips.size, 1)
            distance = totalDistance / maxOf(trips.size, 1)
            // Rounded once, to one decimal, as it is shown.
            distance = String.format(Locale.US, "%.1f", distance).toDouble()
            Log.e(logTag, "distance check $distance")

            /* Data Setup */
            mBinding.tvAvgSpeed.text = "$avgSpeed km/h"
            mBinding.tvDistance.text = "$distance km"
            mBinding.tvTopSpeed.text = "$topSpeed km/h"

            val topSpeedEntries = ArrayList<ChartEntry>()
            val avgSpeedEntries = ArrayList<ChartEntry>()
            val distanceEntries = ArrayList<ChartEntry>()

            /* Chart Setup */
            mBinding.chart.xAxis.granularity = 0.5f
            mBinding.chart.setDrawGridBackground(false)
            mBinding.chart.axisLeft.isEnabled = false
            mBinding.chart.axisRight.isEnabled = false
            mBinding.chart.description.isEnabled = false
            // Each trip takes three consecutive x positions; groups start 4 apart
            var index = 0
            for (trip in trips) {
                // The first trip takes positions 1, 2 and 3, the second 5, 6 and 7, leaving 4
                // empty as a gap between groups.
                index += if (index == 0) 1 else 4
                if (trip.topSpeed!!.contains("kmph")) {
                    // Chart values use toFloat on the raw number, without the mile conversion used
                    // for the text, so mph speeds and mile distances are drawn in their own units.
                    topSpeedEntries.add(ChartEntry(index.toFloat(), trip.topSpeed!!.split("kmph")[0].toFloat()))
                } else if (trip.topSpeed!!.contains("mph")) {
                    topSpeedEntries.add(ChartEntry(index.toFloat(), trip.topSpeed!!.split("mph")[0].toFloat()))
                }

                var entryIndex = index + 1
                if (trip.avgSpeed!!.contains("kmph")) {
                    avgSpeedEntries.add(ChartEntry(entryIndex.toFloat(), trip.avgSpeed!!.split("kmph")[0].toFloat()))
                } else if (trip.avgSpeed!!.contains("mph")) {
                    avgSpeedEntries.add(ChartEntry(entryIndex.toFloat(), trip.avgSpeed!!.split("mph")[0].toFloat()))
                }

                entryIndex += 1
                if (trip.distance!!.contains("km")) {
                    // Unlike the summary loop, this parse has no local catch, so a distance with
                    // no number throws here. The text views are already updated by then, but the
                    // chart keeps its previous data.
                    distanceEntries.add(ChartEntry(entryIndex.toFloat(), trip.distance!!.split("km")[0].toFloat()))
                } else if (trip.distance!!.contains("mi")) {
                    distanceEntries.add(ChartEntry(entryIndex.toFloat(), trip.distance!!.split("mi")[0].toFloat()))
                }
            }

            /* Data Set Setup and Color */
            val topSpeedSet = ChartDataSet(topSpeedEntries, "Top Speed")
            val avgSpeedSet = ChartDataSet(avgSpeedEntries, "Avg Speed")
            val avgDistanceSet = ChartDataSet(distanceEntries, "Distance")

            topSpeedSet.setValueTextColor(resources.getColor(R.color.white))
            avgSpeedSet.setValueTextColor(resources.getColor(R.color.white))
            avgDistanceSet.setValueTextColor(resources.getColor(R.color.white))

            topSpeedSet.setValueTextSize(18f)
            avgSpeedSet.setValueTextSize(18f)
            avgDistanceSet.setValueTextSize(18f)

            topSpeedSet.setLineWidth(1f)
            avgSpeedSet.setLineWidth(1f)
            avgDistanceSet.setLineWidth(1f)

            // Each of the three series gets its own color, so the entries at a trip's three
            // positions can be told apart.
            topSpeedSet.setColor(resources.getColor(R.color.top_speed))
            avgSpeedSet.setColor(resources.getColor(R.color.mainPrimary))
            avgDistanceSet.setColor(resources.getColor(R.color.secondaryDiscription))

            // Replacing the chart's data and then invalidating makes it redraw with the new
            // entries only.
            val data = ChartData(topSpeedSet, avgSpeedSet, avgDistanceSet)
            mBinding.chart.data = data
            mBinding.chart.invalidate()
        } catch (ignored: Exception) {
        }
    }
}
