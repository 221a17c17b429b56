/*
 * Draws a grouped bar chart comparing monthly values of the current year with those of the year
 * before. The constructor shows the loader in place of the chart. buildGraph then stores both
 * month lists and calls setupChart, which styles the chart, gets two bar sets from prepareData,
 * groups the bars per month and redraws, after which the chart replaces the loader. prepareData
 * reads the list fields, so it depends on buildGraph having set them first.
 */
package com.valtadex.nexigoal.ui.charts;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.ResourceManager;

import java.util.ArrayList;
import java.util.Calendar;

import lecho.lib.hellocharts.model.LineChartData;

public class RoutineChart {
	private Context mContext;
	private BarChart mChart;
	private LineChartData mLineData;
	private BarData mData;
	private LottieAnimationView mLoader;

	private ArrayList<Integer> mLastYearArr;
	private ArrayList<Integer> mCurrentYearArr;

	public RoutineChart(BarChart chart, LineChartData lineChartData, LottieAnimationView loader, Context context){
		//Load existing chart resource
		mChart = chart;
		mLineData = lineChartData;
		mLoader = loader;
		mContext = context;

		//Loading state
		mChart.setVisibility(View.INVISIBLE);
		mLoader.setVisibility(View.VISIBLE);


	}

	/**
	 * Each call replaces the stored lists and rebuilds the chart's data and axis settings from
	 * them.
	 */
	public void buildGraph(ArrayList<Integer> lastYearArr, ArrayList<Integer> currentYearArr){
		mLastYearArr = lastYearArr;
		mCurrentYearArr = currentYearArr;

		setupChart();

		mChart.setVisibility(View.VISIBLE);
		mLoader.setVisibility(View.INVISIBLE);
	}


	private void setupChart(){
		//Style and nice config
		mChart.getDescription().setEnabled(false);
		mChart.setPinchZoom(false);
		mChart.setDrawBarShadow(false);
		mChart.setDrawGridBackground(false);

		//Legend
		Legend legend = mChart.getLegend();
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend.setOrientation(Legend.LegendOrientation.VERTICAL);
		legend.setDrawInside(true);
		legend.setYOffset(0f);
		legend.setXOffset(10f);
		legend.setYEntrySpace(0f);
		legend.setTextSize(8f);

		//X Axis
		XAxis xAxis = mChart.getXAxis();
		xAxis.setGranularity(1f); //min interval is 1 data
		xAxis.setCenterAxisLabels(true);
		xAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
                // Casting a negative value and taking % would give a negative index, so values
                // below zero get an empty label instead.
                if (value < 0){
                    return "";
                }
                // (int) drops the fraction, so any x from i up to i+1 names month i, and the
                // modulo wraps larger values: 13.5 becomes 13, and 13 % 12 = 1 gives Feb.
                return months[(int)value % months.length];
            }
        });

		//Y Axis
		YAxis left = mChart.getAxisLeft();
		// Shortens large counts on the y labels with suffixes such as k.
		left.setValueFormatter(new LargeValueFormatter());
		left.setDrawGridLines(true);
		// Adds 35 percent of the axis range as empty space above the tallest bar.
		left.setSpaceTop(35f);
		left.setGranularity(1f);
		left.setAxisMinimum(0f); //not allow negative values

		mChart.getAxisRight().setEnabled(false);

		mChart.setData(prepareData());

		// The bar width must be set before getGroupWidth and groupBars, because both use it. Group
		// width = 0.08 + 2 × (0.4 + 0.06) = 1.0, so each month fills exactly one x unit and the
		// axis maximum below comes to 12.
		mChart.getBarData().setBarWidth(0.4f); //Here we set the width of the  bar.
		mChart.getXAxis().setAxisMinimum(0);
		// Room for 12 month groups (group space 0.08, bar space 0.06)
		mChart.getXAxis().setAxisMaximum(mChart.getBarData().getGroupWidth(0.08f, 0.06f) * 12);

		// Places each month's two bars side by side from x 0. The current year comes first because
		// it is the first set in the BarData.
		mChart.groupBars(0f, 0.08f, 0.06f);

		// Forces a redraw so the new data and axis settings appear.
		mChart.invalidate();
	}
	private final String months[] = {"Jan", "Feb", "Mar",
			"Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
	};

	private BarData prepareData() {
		ArrayList<BarEntry> currentYearEntry = new ArrayList<>();

		// Adds one entry per list element at x = index, so a list of 12 covers Jan to Dec. Each
		// Integer is widened to float.
		for (int i = 0; i < mCurrentYearArr.size(); i++) {
			float currentMonthVal = mCurrentYearArr.get(i);
			// Empty months still get a tiny visible bar
			if (currentMonthVal == 0f)
				currentMonthVal = 0.05f;
			currentYearEntry.add(new BarEntry(i, currentMonthVal));
		}

		// currentYearSet is labeled with the current year, and lastYearSet with the year before.
		// The x position i is later moved by groupBars.
		BarDataSet currentYearSet = new BarDataSet(currentYearEntry, Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
		currentYearSet.setDrawValues(false);
		currentYearSet.setColor(ResourceManager.getColor(R.color.green_nice));

		ArrayList<BarEntry> lastYearEntry = new ArrayList<>();

		for (int i = 0; i < mLastYearArr.size(); i++) {
			float lastMonthVal = mLastYearArr.get(i);
			// Uses the same 0.05 floor as the current year, so both sets show a bar for every
			// month.
			if (lastMonthVal == 0f)
				lastMonthVal = 0.05f;
			lastYearEntry.add(new BarEntry(i, lastMonthVal));
		}

		BarDataSet lastYearSet = new BarDataSet(lastYearEntry, Integer.toString(Calendar.getInstance().get(Calendar.YEAR) -1));
		lastYearSet.setDrawValues(false);
		lastYearSet.setColor(ResourceManager.getColor(R.color.conf5));

		// The order of the sets fixes the bar order inside each group and the order of the legend
		// entries.
		BarData data = new BarData(currentYearSet, lastYearSet);
		data.setValueFormatter(new LargeValueFormatter());

		return data;
	}




}
