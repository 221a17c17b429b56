/*
 * Loads the last seven days of achievement amounts on a background thread and shows them as a
 * seven-column chart with weekday labels. setup stores the chart and loader views, shows the
 * loader and starts updateData. The task's result then reaches buildGraph on the UI thread, which
 * fills the columns and axes before the chart replaces the loader. The view fields are set only in
 * setup, so setup must run before updateData is called on its own.
 */
package com.valtadex.nexigoal.ui.charts;

import android.os.AsyncTask;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.db.schemas.DayToGoalsSchema;
import com.valtadex.nexigoal.ui.ResourceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class AchievementsChart {

	private LottieAnimationView mLoader;
	private ColumnChartView mChart;
	private ColumnChartData mColumnData;


	public void setup(ColumnChartView chart, LottieAnimationView loader) {
		mChart = chart;
		mLoader = loader;

		mChart.setVisibility(View.INVISIBLE);
		mLoader.setVisibility(View.VISIBLE);

		updateData();
	}

	/**
	 * Query the database on the background to get the Achievements of the last 7 days
	 */
	public void updateData(){
		// Query the DB
		new AsyncTask<Void, Void, List<DayToGoalsSchema>>() {
			@Override
			protected List<DayToGoalsSchema> doInBackground(Void... voids) {
				// Runs on a worker thread. Only the returned list passes to onPostExecute, which
				// runs on the UI thread where views may be changed.
				return DataManager.getInstance().getLast7DaysAchievements();
			}
			@Override
			protected void onPostExecute(List<DayToGoalsSchema> list) {
				// Lib HelloCharts
				buildGraph(list);
				mChart.setVisibility(View.VISIBLE);
				mLoader.setVisibility(View.INVISIBLE);
			}
		}.execute();
	}

	/**
	 * Builds the column chart from the query results
	 * @param results list containing the last 7 Achievement stats
	 */
	private void buildGraph(List<DayToGoalsSchema> results){
		// There are always seven columns, one per name in days, so results must hold at least
		// seven entries; entry i becomes column i.
		int numColumns = days.length;
		// One subcolumn in each column, one column per day.
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;

		// Weekday of the first result, 0 = Sunday
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1. DAY_OF_WEEK runs from 1 (Sunday) to 7,
		// so subtracting 1 gives the index into days.
		c.set(results.get(0).year, results.get(0).month - 1, results.get(0).day);
		int baseDay = (c.get(Calendar.DAY_OF_WEEK) - 1);
		
		for (int i = 0; i < numColumns; ++i) {

			values = new ArrayList<SubcolumnValue>();
			int color = ResourceManager.getColor(R.color.secondaryYellow);
			// Color the last item only
			if (i == numColumns-1)
				color = ResourceManager.getColor(R.color.secondaryOrange);

			values.add(new SubcolumnValue(results.get(i).amount, color));

			// The labels assume consecutive days from the first result's date. Example: a first
			// result on a Wednesday gives baseDay 3, so column 5 gets index 8, and 8 % 7 = 1
			// labels it Mon.
			int dayIndex = (i + baseDay);
			axisValues.add(new AxisValue(i).setLabel(days[dayIndex % 7]));
			// Value labels show only for a tapped column, which depends on value selection being
			// enabled below.
			columns.add(new Column(values).setHasLabelsOnlyForSelected(true));
		}

		mColumnData = new ColumnChartData(columns);

		Axis axisX = new Axis(axisValues).setHasLines(true);
		Axis axisY = new Axis().setHasLines(true).setMaxLabelChars(2);

		mColumnData.setAxisXBottom(axisX);
		mColumnData.setAxisYLeft(axisY);

		mChart.setColumnChartData(mColumnData);

		mChart.setValueSelectionEnabled(true);
		mChart.setZoomType(ZoomType.HORIZONTAL);
	}

	public final static String[] days = {"Sun", "Mon", "Tue", "Wen", "Thu", "Fri", "Sat"};
}
