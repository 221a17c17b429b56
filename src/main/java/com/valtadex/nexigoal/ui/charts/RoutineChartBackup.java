/*
 * Draws a line chart of monthly values for the current year against those of the year before. The
 * constructor shows the loader, stores both month lists and then builds at once. setupChart
 * enables touch, drag and scaling, calls setData to turn the lists into two line sets, configures
 * the axes from that data and starts a 2.5-second x animation, after which the chart replaces the
 * loader. setData is public and replaces the chart's data with sets built from new lists.
 */
package com.valtadex.nexigoal.ui.charts;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.ResourceManager;

import java.util.ArrayList;
import java.util.Calendar;

import lecho.lib.hellocharts.model.LineChartData;

public class RoutineChartBackup {
	private Context mContext;
	private LineChart mChart;
	private LineChartData mLineData;
	private LineData mData;
	private LottieAnimationView mLoader;

	private ArrayList<Integer> mLastYearArr;
	private ArrayList<Integer> mCurrentYearArr;

	public RoutineChartBackup(LineChart chart, LineChartData lineChartData, LottieAnimationView loader, Context context, ArrayList<Integer> lastYearArr, ArrayList<Integer> currentYearArr){
		//Load existing chart resource
		mChart = chart;
		mLineData = lineChartData;
		mLoader = loader;
		mContext = context;

		//Loading state
		mChart.setVisibility(View.INVISIBLE);
		mLoader.setVisibility(View.VISIBLE);
		// The lists must be stored before buildGraph, because setupChart passes these fields to
		// setData.
		mLastYearArr = lastYearArr;
		mCurrentYearArr = currentYearArr;
		//Build graph
		buildGraph();
		
		//Updating data
		updateData();
	}
	
	private void buildGraph(){

		setupChart();

		mChart.setVisibility(View.VISIBLE);
		mLoader.setVisibility(View.INVISIBLE);

	}
	
	public void setData(ArrayList<Integer> lastYearArr, ArrayList<Integer> currentYearArr) {

		mData = prepareData(lastYearArr, currentYearArr);
		mChart.setData(mData);
	}
	
	private void setupChart(){
		mChart.getDescription().setEnabled(false);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		// This must run before the x axis setup below, which reads mData.getXMax() to place the
		// right edge.
		setData(mLastYearArr, mCurrentYearArr);

		//Legend
		mChart.getLegend();

		YAxis right = mChart.getAxisRight();
		right.setEnabled(false);

		YAxis left = mChart.getAxisLeft();
		left.setGranularity(1f);
		left.setAxisMinimum(0f);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				// (int) drops the fraction and % wraps values past 11 back onto the month names,
				// so 12 labels Jan.
				return months[(int)value % months.length];
			}
		});
		// Granularity 1 keeps at most one label per whole month. The maximum adds 0.25 past the
		// last point: 12 values give an xMax of 11 and a right edge of 11.25, so the last point
		// does not sit on the border.
		xAxis.setAxisMinimum(0f);
		xAxis.setGranularity(1f);
		xAxis.setAxisMaximum(mData.getXMax() + 0.25f);

		mChart.animateX(2500);

	}

	public void updateData() {
	}

	/**
	 * Returns data of last and current year to build the graph
	 * @param lastYearMonthsArr monthly values of the last year
	 * @param currentYearMonthsArr monthly values of the current year
	 * @return data of last and current year
	 */
	private LineData prepareData(ArrayList<Integer> lastYearMonthsArr,
	                             ArrayList<Integer> currentYearMonthsArr) {

		ArrayList<Entry> currentYearEntry = new ArrayList<Entry>();

		// Each list element becomes a point at x = its index, so the first element sits at Jan.
		for (int i = 0; i < currentYearMonthsArr.size(); i++) {
			currentYearEntry.add(new Entry(i, currentYearMonthsArr.get(i)));
		}

		// Labeled with the current year, this set uses a wider line and larger circles than the
		// last-year set.
		LineDataSet currentYearSet = new LineDataSet(currentYearEntry, Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
		currentYearSet.setLineWidth(2.5f);
		currentYearSet.setCircleRadius(4.5f);
		currentYearSet.setHighLightColor(Color.rgb(244, 117, 117));
		currentYearSet.setColor(ResourceManager.getColor(R.color.green_nice));
		currentYearSet.setCircleColor(ResourceManager.getColor(R.color.green_nice));
		currentYearSet.setDrawValues(false);


		ArrayList<Entry> lastYearEntry = new ArrayList<Entry>();

		for (int i = 0; i < lastYearMonthsArr.size(); i++) {
			lastYearEntry.add(new Entry(i, lastYearMonthsArr.get(i)));
		}

		LineDataSet lastYearSet = new LineDataSet(lastYearEntry, Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - 1));
		lastYearSet.setLineWidth(1.5f);
		lastYearSet.setCircleRadius(3.5f);
		lastYearSet.setHighLightColor(Color.rgb(244, 117, 117));
		// Last year's line uses the inactive grey for both the line and its circles and, like the
		// current-year set, hides per-point values.
		lastYearSet.setColor(ResourceManager.getColor(R.color.gery_inactive));
		lastYearSet.setCircleColor(ResourceManager.getColor(R.color.gery_inactive));
		lastYearSet.setDrawValues(false);


		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		// The current-year set goes first, so it is the first legend entry.
		dataSets.add(currentYearSet); // add the datasets
		dataSets.add(lastYearSet);

		// create a data object with the datasets
		return new LineData(dataSets);
	}

	private final String months[] = {"Jan", "Feb", "Mar",
			"Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
	};


}
