/*
 * Shows a highlights page with two columns, each loaded off the main thread. The left column holds
 * articles chosen by a row of day buttons, and the right column holds a list from
 * ArticleController. onCreateView builds the buttons, loads the left column for the 'latest'
 * selection and loads the right column. It then sets the column weights from the current
 * orientation. Each column is loaded the same way: show a loading layout, fetch the articles in
 * the background, then swap the whole column for a newly built view with the same id, so later
 * lookups by id reach the new view. currArticlesIndex holds the current selection and is reused by
 * pull-to-refresh and by onResume.
 */
package com.obdero.androidjn.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.ColumnsFactory;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.HashMap;
import java.util.List;

public class DestaquesFragment extends BaseJNFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Layout weights of the two columns. Landscape gives the left column 12 of 18 shares (two
	 * thirds), and portrait gives it 12 of 22.
	 */
	private static final int LEFT_ARTICLES_WEIGHT = 12;
	private static final int RIGHT_ARTICLES_WEIGHT = 6;
	private static final int RIGHT_ARTICLES_WEIGHT_PORTRAIT = 10;

	/**
	 * Static, so it is shared by all instances and holds the view from the latest onCreateView.
	 */
	private static View rootView;
	private SwipeRefreshLayout srl;

	/**
	 * -1 selects the latest articles; 0 to 6 select the day button with that index.
	 */
	private int currArticlesIndex;
	/**
	 * The most recent left-column load; onPause cancels it and onResume checks whether it was
	 * cancelled.
	 */
	private AsyncTask<Void, Void, Void> leftAsyncTask;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_destaques, null);
		// Keeps this fragment instance and its fields when the activity is recreated.
		setRetainInstance(true);

		srl = ((SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container));

		this.srl.setOnRefreshListener(this);
		this.srl.setColorScheme(android.R.color.black, android.R.color.holo_red_dark, android.R.color.darker_gray, android.R.color.holo_red_light);

		manageDaysButtons(inflater);
		// Starts on the 'latest' selection, which matches the black label given to that button in
		// manageDaysButtons.
		currArticlesIndex = -1;
		changeLeftColumn(false, currArticlesIndex);
		initRightColumn();

		handleOrientation(getActivity().getResources().getConfiguration());

		return rootView;
	}

	private void handleOrientation(Configuration configuration) {
		LinearLayout leftColumn = (LinearLayout) rootView.findViewById(R.id.leftColumn);
		LinearLayout rightColumn = (LinearLayout) rootView.findViewById(R.id.rightColumn);
		// Orientations other than landscape and portrait leave the weights as they are.
		switch (configuration.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE: {
			((LinearLayout.LayoutParams) leftColumn.getLayoutParams()).weight = LEFT_ARTICLES_WEIGHT;
			((LinearLayout.LayoutParams) rightColumn.getLayoutParams()).weight = RIGHT_ARTICLES_WEIGHT;
			break;
		}
		case Configuration.ORIENTATION_PORTRAIT: {
			((LinearLayout.LayoutParams) leftColumn.getLayoutParams()).weight = LEFT_ARTICLES_WEIGHT;
			((LinearLayout.LayoutParams) rightColumn.getLayoutParams()).weight = RIGHT_ARTICLES_WEIGHT_PORTRAIT;
			break;
		}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		handleOrientation(configuration);
	}

	/**
	 * Inicializar coluna direita
	 */
	private void initRightColumn() {

		final LinearLayout rightColumn = (LinearLayout) rootView.findViewById(R.id.rightColumn);

		// Shows the loading layout in place of the old content until the background fetch
		// completes.
		rightColumn.removeAllViews();

		rightColumn.addView(LoadingFactory.getLoadingLayout(getActivity()));

		new Thread(new Runnable() {

			@Override
			public void run() {

				final List<Article> columnThreeArticles = ArticleController.getHomepageColumnThreeArticles(false);
				// The fetch may outlast the fragment's attachment. With no activity there is
				// nothing to build the view with, so the result is dropped.
				if (getActivity() == null) {
					return;
				}

				// Builds the column a third of the screen width wide and gives it the old column's
				// params and id, so handleOrientation still finds it by R.id.rightColumn.
				final View column = ColumnsFactory.getColumnThreeAoMinutoView(getActivity(), columnThreeArticles, ScreenUtils.getWidthPx() / 3);
				column.setLayoutParams((LinearLayout.LayoutParams) rightColumn.getLayoutParams());
				column.setId(rightColumn.getId());
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Swaps at the same child index so the column keeps its position in
							// the parent.
							ViewGroup parent = ((ViewGroup) rightColumn.getParent());
							int index = parent.indexOfChild(rightColumn);
							parent.removeView(rightColumn);
							parent.addView(column, index);
						}
					});
				}

			}
		}).start();

	}

	/**
	 * Gerir botoes de dias
	 * 
	 * @param inflater
	 */
	private void manageDaysButtons(LayoutInflater inflater) {

		Typeface typefaceCrete = TextUtils.getTypeface(getActivity(), "CreteRegular");

		// Gestao do botao "Ultimos", coluna esquerda, por defeito
		final LinearLayout lastNewsButtonContainer = (LinearLayout) rootView.findViewById(R.id.lastNewsButtonContainer);

		final View latestButtonEntry = inflater.inflate(R.layout.layout_days_entry, null);
		latestButtonEntry.findViewById(R.id.number).setVisibility(View.GONE);
		((TextView) latestButtonEntry.findViewById(R.id.daysString)).setText("Últimos");
		((TextView) latestButtonEntry.findViewById(R.id.daysString)).setTypeface(typefaceCrete);
		((TextView) latestButtonEntry.findViewById(R.id.daysString)).setTextColor(Color.parseColor("#000000"));
		((TextView) latestButtonEntry.findViewById(R.id.daysString)).setGravity(Gravity.CENTER);
		latestButtonEntry.setClickable(true);
		latestButtonEntry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the articles back to the top-left over one second before the new
				// selection loads.
				ScrollView sv = (ScrollView) rootView.findViewById(R.id.aoMinutoScrollView);

				final ObjectAnimator animXTo0 = ObjectAnimator.ofInt(sv, "scrollX", 0);
				final ObjectAnimator animYTo0 = ObjectAnimator.ofInt(sv, "scrollY", 0);

				final AnimatorSet animSet = new AnimatorSet();
				animSet.setDuration(1000);
				animSet.playTogether(animXTo0, animYTo0);
				animSet.start();

				// desactivar todos os botoes
				deactivateAllButtons();

				// activar botao "ultimos", ativo
				((TextView) latestButtonEntry.findViewById(R.id.number)).setTextColor(Color.parseColor("#000000"));
				((TextView) latestButtonEntry.findViewById(R.id.daysString)).setTextColor(Color.parseColor("#000000"));

				// Returns to the 'latest' selection and reloads without refresh, which shows the
				// loading layout first.
				currArticlesIndex = -1;
				changeLeftColumn(false, currArticlesIndex);
			}
		});
		lastNewsButtonContainer.addView(latestButtonEntry);

		LinearLayout daysButtonsContainer = (LinearLayout) rootView.findViewById(R.id.daysButtonsContainer);
		// Gestao dos botões, dias da semana -- menos coluna esquerda
		View daysButtonEntry;

		// Adds seven day buttons labelled 1 to 7. Button i stores index i, and changeLeftColumn
		// asks for an interval of i + 1 days. For example, the button labelled 3 has index 2 and
		// fetches an interval of 3.
		for (int i = 0; i < 7; i++) {

			daysButtonEntry = inflater.inflate(R.layout.layout_days_entry, null);
			final TextView numberFinal = (TextView) daysButtonEntry.findViewById(R.id.number);
			final TextView daysStringFinal = (TextView) daysButtonEntry.findViewById(R.id.daysString);

			// Se preferir cinza tmb no "ultimos", mudar qui
			numberFinal.setTextColor(Color.parseColor("#ABABAB"));
			daysStringFinal.setTextColor(Color.parseColor("#ABABAB"));

			numberFinal.setText("" + (i + 1));
			numberFinal.setTypeface(typefaceCrete);
			daysStringFinal.setTypeface(typefaceCrete);
			daysButtonEntry.setClickable(true);

			// Copied into a final local so each listener keeps its own index.
			final int currIndex = i;
			daysButtonEntry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ScrollView sv = (ScrollView) rootView.findViewById(R.id.aoMinutoScrollView);

					final ObjectAnimator animXTo0 = ObjectAnimator.ofInt(sv, "scrollX", 0);
					final ObjectAnimator animYTo0 = ObjectAnimator.ofInt(sv, "scrollY", 0);

					final AnimatorSet animSet = new AnimatorSet();
					animSet.setDuration(1000);
					animSet.playTogether(animXTo0, animYTo0);
					animSet.start();

					// desactivar todos os botoes
					deactivateAllButtons();

					// activar botao actual
					numberFinal.setTextColor(Color.parseColor("#000000"));
					daysStringFinal.setTextColor(Color.parseColor("#000000"));

					currArticlesIndex = currIndex;

					// actualizar coluna esquerda
					changeLeftColumn(false, currArticlesIndex);
				}

			});

			daysButtonsContainer.addView(daysButtonEntry);

		}

	}

	/**
	 * Alterar os artigos da coluna esquerda
	 * 
	 * @param refresh
	 * @param currIndex
	 */
	private void changeLeftColumn(final boolean refresh, final int currIndex) {

		final LinearLayout leftColumn = (LinearLayout) rootView.findViewById(R.id.leftColumn);
		// With refresh false, the column shows the loading layout. With refresh true, the visible
		// articles stay in place while the swipe spinner runs.
		if (!refresh && leftColumn != null) {
			leftColumn.removeAllViews();
			leftColumn.addView(LoadingFactory.getLoadingLayout(getActivity()));
		}

		leftAsyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				List<Article> controlArticles = null;
				List<Article> newArticles = null;
				// The selection decides the source: -1 reads the latest articles, and any other
				// index reads the highlights interval of currIndex + 1. On refresh, each source is
				// read twice: first with the flag false into controlArticles, then with true into
				// newArticles.
				if (currIndex == -1) {
					if (refresh) {
						controlArticles = ArticleController.getHomePageLatestArticles(!refresh);
					}
					newArticles = ArticleController.getHomePageLatestArticles(refresh);
				} else {
					if (refresh) {
						controlArticles = ArticleController.getHighlightsDaysInterval(!refresh, currIndex+1);
					}
					newArticles = ArticleController.getHighlightsDaysInterval(refresh, currIndex+1);
				}

				// If the articles read with the flag false already contain every new one, the
				// column is left untouched and only the spinner is stopped, posted to the
				// SwipeRefreshLayout. Without refresh, controlArticles stays null and the && keeps
				// it from being read.
				if (refresh && controlArticles.containsAll(newArticles)) {
					srl.post(new Runnable() {

						@Override
						public void run() {
							srl.setRefreshing(false);
						}
					});
				} else {
					// The new column is built on the background thread; only the swap itself is
					// posted to the UI thread.
					final View newColumn = generateLeftColumn(newArticles);

					final ViewGroup leftColumnParent = ((ViewGroup) leftColumn.getParent());
					// With no parent the column is not part of a layout, so nothing is swapped.
					if (leftColumnParent != null) {
						final int index = leftColumnParent.indexOfChild(leftColumn);

						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									// Removing and adding at the same index keeps the column's
									// position. The new view carries the old id, so the next call
									// finds it by R.id.leftColumn.
									leftColumnParent.removeView(leftColumn);
									leftColumnParent.addView(newColumn, index);
									srl.setRefreshing(false);

								}
							});
						}

					}
				}
				return null;
			}
		};
		leftAsyncTask.execute();

	}

	private void deactivateAllButtons() {
		// Resets every day button and the 'latest' button to grey; the click handlers then turn
		// their own button black.
		LinearLayout daysButtonsContainer = (LinearLayout) rootView.findViewById(R.id.daysButtonsContainer);
		LinearLayout latestButton = (LinearLayout) rootView.findViewById(R.id.latestButton);

		// Desactivar todos os botoes
		for (int j = 0; j < daysButtonsContainer.getChildCount(); j++) {
			View v = daysButtonsContainer.getChildAt(j);
			TextView number = (TextView) v.findViewById(R.id.number);
			TextView daysString = (TextView) v.findViewById(R.id.daysString);

			number.setTextColor(Color.parseColor("#ABABAB"));
			daysString.setTextColor(Color.parseColor("#ABABAB"));
		}
		((TextView) latestButton.findViewById(R.id.number)).setTextColor(Color.parseColor("#ABABAB"));
		((TextView) latestButton.findViewById(R.id.daysString)).setTextColor(Color.parseColor("#ABABAB"));

	}

	/**
	 * Builds a vertical column with the current left column's id and layout params, then adds one
	 * preview per article in list order. The first preview is built with argument 2 and the rest
	 * with 4. An empty list gives an empty column.
	 */
	private View generateLeftColumn(List<Article> articles) {

		final LinearLayout leftColumn = (LinearLayout) rootView.findViewById(R.id.leftColumn);
		LinearLayout newColumn = new LinearLayout(getActivity());
		newColumn.setId(leftColumn.getId());
		newColumn.setLayoutParams((LinearLayout.LayoutParams) leftColumn.getLayoutParams());
		newColumn.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < articles.size(); i++) {
			Article currArticle = articles.get(i);
			View articleView;
			if (i == 0) {
				articleView = ArticleFactory.getArticlePreviewView(getActivity(), 2, false, currArticle);
			} else {
				articleView = ArticleFactory.getArticlePreviewView(getActivity(), 4, false, currArticle);
			}

			newColumn.addView(articleView);

		}

		return newColumn;

	}

	@Override
	public void onRefresh() {
		// Reloads the current selection in refresh mode, so the current articles stay visible
		// until new ones arrive.
		changeLeftColumn(true, currArticlesIndex);
	}

	@Override
	public void onPause() {
		// Cancels the unfinished left-column load when the fragment pauses, allowing interruption
		// of its thread. onResume starts it again.
		if (leftAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
			leftAsyncTask.cancel(true);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a load cancelled by onPause is restarted, with the loading layout and the same
		// selection.
		if (leftAsyncTask.isCancelled())
			changeLeftColumn(false, currArticlesIndex);
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		HashMap<String, String> screenData = new HashMap<String, String>();
		return screenData;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		return null;
	}

	@Override
	public String getFragmentTag() {
		return "dest_fra";
	}

}
