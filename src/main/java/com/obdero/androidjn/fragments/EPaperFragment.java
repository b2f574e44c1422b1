/*
 * Builds the e-paper entry screen, with different layouts and actions for tablets and phones, and
 * shows the cover of the first e-paper in the list. On tablets it wires the login and subscribe
 * buttons, then arranges the containers by orientation through layoutConfiguration, which runs
 * again on every configuration change. On phones it chooses between opening the e-paper and a
 * login dialog, based on the user's state. Premium users get an action that opens the e-paper
 * pager instead of a login. Once the view exists, the screen is reported to both analytics
 * services.
 */
package com.obdero.androidjn.fragments;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.dialogfragments.WebViewDialogFragment;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.EpaperUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.viewsetup.FooterActions;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Image;

import java.util.HashMap;
import java.util.List;

public class EPaperFragment extends BaseJNFragment {

	public static String TAG = "epaper_sli_fra";

	View rootView;
	/**
	 * btLogin, btLoginSmallTablet and tvEpaperInfo are assigned only on the tablet path of
	 * onCreateView, and layoutConfiguration reads them only on tablets.
	 */
	Button btLogin, btLoginSmallTablet, btLoginPhone;
	TextView tvEpaperInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_epaper, container, false);

		ActionBarSetup.updateTitle(getActivity().getString(R.string.ab_epaper), false);

		// configuration tablet
		if (ScreenUtils.isTablet(getActivity())) {
			tvEpaperInfo = (TextView) rootView.findViewById(R.id.tvEpaperInfo);
			tvEpaperInfo.setTypeface(TextUtils.getTypeface(getActivity(), "CreteRegular"));

			this.btLogin = (Button) rootView.findViewById(R.id.btLogin);
			// A tablet layout may lack some of these views, hence the checks before wiring.
			if (this.btLogin != null) {
				this.btLogin.setOnClickListener(FooterActions.setupLoginView(getActivity(), this.rootView));
			}

			this.btLoginSmallTablet = (Button) rootView.findViewById(R.id.btLoginSmallTablet);
			if (this.btLoginSmallTablet != null) {
				this.btLoginSmallTablet.setOnClickListener(FooterActions.setupLoginView(getActivity(), this.rootView));
			}

			Button btSingupPremium = (Button) rootView.findViewById(R.id.btSingupPremium);
			if (btSingupPremium != null) {
				// Premium users have nothing to subscribe to, so the button is hidden instead of
				// wired.
				if (UserConfiguration.isPremium()) {
					btSingupPremium.setVisibility(View.GONE);
				} else {
					btSingupPremium.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NavigationManager.changeToFragment(new SubscribeFragment(), "singup_premium_fra");
						}
					});
				}

			}

			RelativeLayout rlSingupPremium = (RelativeLayout) rootView.findViewById(R.id.rlSignupPremium);
			if (rlSingupPremium != null) {
				rlSingupPremium.setClickable(true);
				rlSingupPremium.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NavigationManager.changeToFragment(new SubscribeFragment(), "singup_premium_fra");
					}
				});
			}

			// Runs after btLogin and tvEpaperInfo are assigned, since it changes their visibility.
			layoutConfiguration();
			// For premium users, both login buttons are rewired to open the e-paper pager,
			// replacing the login listeners set above.
			if (UserConfiguration.isPremium()) {
				View.OnClickListener clickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NavigationManager.openEPaperPagerFragment();

					}
				};
				this.btLogin.setOnClickListener(clickListener);
				this.btLoginSmallTablet.setOnClickListener(clickListener);
			}

		}
		// configuration phone
		else {
			this.btLoginPhone = (Button) rootView.findViewById(R.id.button);
			View premiumOptions = rootView.findViewById(R.id.llPremiumOptions);
			if (this.btLoginPhone != null) {
				// Logged-in users without premium also get the direct 'Entrar' entry. Only users
				// who are neither premium nor logged in see 'Login', which opens the
				// authentication page in a web view dialog.
				if (UserConfiguration.isPremium() || UserConfiguration.isLogged(getActivity())) {
					premiumOptions.setVisibility(View.GONE);
					this.btLoginPhone.setText("Entrar");
					this.btLoginPhone.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NavigationManager.openEPaperPagerFragment();
						}
					});
				} else {
					this.btLoginPhone.setText("Login");
					this.btLoginPhone.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							FragmentTransaction ft = MainActivity.getInstance().getFragmentManager().beginTransaction();
							WebViewDialogFragment.newInstance(ConfigurationData.getAuthenticationService(getActivity()), "Login").show(ft, "dialog");
						}
					});
				}
			}

			// Opens the subscription screen from the premium options block, even if that block was
			// hidden above.
			premiumOptions.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NavigationManager.changeToFragment(new SubscribeFragment(), "singup_premium_fra");
				}
			});
		}

		// image changer
		ImageView ivEpaper = (ImageView) rootView.findViewById(R.id.ivEpaper);
		Log.d("Epaper", "Entering image changer");
		// Only the first article of the list is used. Its first image, when present, becomes the
		// cover, and the click listener is set even when there is no image.
		List<Article> epaperList = ArticleController.getEpaperList(true);
		if (epaperList != null && epaperList.size() > 0) {
			Article article = epaperList.get(0);
			if (ivEpaper != null && article != null) {
				if (!article.getImages().getImage().isEmpty() && article.getImages().getImage().get(0) != null) {
					String imageSource = ((Image) article.getImages().getImage().get(0)).getSource();
					Glide.with(getActivity()).load(imageSource).into(ivEpaper);
				}
				ivEpaper.setClickable(true);
				ivEpaper.setOnClickListener(EpaperUtils.getEPaperClickListener(getActivity(), article));
			}
		}

		return rootView;
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		HashMap<String, String> screenData = new HashMap<String, String>();
		return screenData;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		HashMap<String, String> screenData = new HashMap<String, String>();
		screenData.put("gA", "mais/primeira-pagina");
		return screenData;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reported once the view is created: NetScope gets the page path from
		// getNetScopeScreenData, and Google Analytics gets the name 'e_paper' with an empty map.
		reportToNetscope(getNetScopeScreenData());
		reportToGoogleAnalytics("e_paper", getGoogleAnalyticsScreenData());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rearranges the layout for the new orientation before the base class handles the change.
		layoutConfiguration();
		super.onConfigurationChanged(newConfig);

	}

	private void layoutConfiguration() {
		LinearLayout llMainContainer = (LinearLayout) rootView.findViewById(R.id.llEpaperMainContainer);
		LinearLayout llSmallTabletInfoContainer = (LinearLayout) rootView.findViewById(R.id.llEpaperContainerSmallTabletInfo);

		View premiumOptions = rootView.findViewById(R.id.llPremiumOptions);

		// Phones are skipped entirely, so the tablet-only fields are never read there.
		if (ScreenUtils.isTablet(getActivity())) {
			// Landscape puts the containers side by side and shows the main info text and login
			// button. Portrait stacks them and shows the small-tablet info block instead.
			if (ScreenUtils.isLandscape(getActivity())) {
				if (premiumOptions != null) {
					premiumOptions.setVisibility(View.VISIBLE);
				}

				if (llMainContainer != null) {
					llMainContainer.setOrientation(LinearLayout.HORIZONTAL);
				}
				llSmallTabletInfoContainer.setVisibility(View.GONE);
				tvEpaperInfo.setVisibility(View.VISIBLE);
				btLogin.setVisibility(View.VISIBLE);

			} else {

				if (premiumOptions != null) {
					// In portrait, the premium options are hidden only for premium users;
					// otherwise their visibility is left as it was.
					if (UserConfiguration.isPremium()) {
						premiumOptions.setVisibility(View.GONE);
					}
				}

				if (llMainContainer != null) {
					llMainContainer.setOrientation(LinearLayout.VERTICAL);
				}
				llSmallTabletInfoContainer.setVisibility(View.VISIBLE);
				tvEpaperInfo.setVisibility(View.GONE);
				btLogin.setVisibility(View.GONE);

			}
		}

	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
