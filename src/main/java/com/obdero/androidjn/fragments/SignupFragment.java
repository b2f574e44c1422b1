/*
 * Builds a sign-up form screen: onCreateView inflates the layout, binds every input field, and
 * wires the birth-date and civil-state spinners, the privacy link and the submit button, then
 * arranges the sections for the screen size. The three date spinners keep day, month and year in
 * fields. Choosing a month or a year calls updateDayAdapter, so the day list fits the chosen
 * month. layoutConfiguration reads rootView, so it depends on onCreateView storing that view
 * first. It is rerun on each configuration change to switch between stacked and side-by-side
 * sections.
 */
package com.obdero.androidjn.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SignupFragment extends BaseJNFragment {

	// Texts
	private EditText etEmail;
	private EditText etPassword;
	private EditText etPasswordCheck;
	private EditText etNickname;
	private EditText etName;
	private EditText etLastName;
	private EditText etPostalCode;
	private EditText etLocation;
	private EditText etProfession;
	
	// Spinners
	private Spinner sprDay;
	private Spinner sprMonth;
	private Spinner sprYear;
	/**
	 * Birth-date parts, with day and month counted from 1, updated by the spinner listeners. They
	 * hold 1, 1 and 2014 until a listener fires.
	 */
	private int day = 1;
	private int month = 1;
	private int year = 2014;
	/**
	 * Read from the calendar in setupSignupScreen. It is the first entry of the year list and the
	 * base that maps a year position back to a year.
	 */
	private int currentYear;
	
	private Spinner sprCivilState;
	
	// Switches
	private CheckBox swRecieveNewsletter;
	private CheckBox swAuthorizeComercialContacts;
	private CheckBox swPrivacyPolicy;
	
	private View rootView;

	@Override
	public String getFragmentTag() {
		return "signup_fra";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because layoutConfiguration looks the section containers up again on
		// each configuration change.
		rootView = inflater.inflate(R.layout.fragment_signup, container, false);
		setupSignupScreen(rootView);
		ActionBarSetup.updateTitle(getActivity().getString(R.string.ab_signup), false);
		// Runs after setupSignupScreen so the first arrangement matches the current screen size.
		layoutConfiguration();
		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		layoutConfiguration();
		super.onConfigurationChanged(newConfig);
	}

	private void layoutConfiguration() {
		LinearLayout llSignupPersonal = (LinearLayout) rootView.findViewById(R.id.llSignupPersonal);
		LinearLayout llSignupBasicData = (LinearLayout) rootView.findViewById(R.id.llSignupBasicData);
		LinearLayout llSignupSubmit = (LinearLayout) rootView.findViewById(R.id.llSignupSubmit);
		LinearLayout llRightColumn = (LinearLayout) rootView.findViewById(R.id.llRightColumn);
		
		// On large screens the three section groups are laid out horizontally and the right column
		// gets a 25 px left gap. On any other size they stack vertically with no gap, which undoes
		// what an earlier large layout set.
		if (ScreenUtils.getLayoutSize() == ScreenUtils.SCREEN_TYPE_LARGE) {
			llSignupPersonal.setOrientation(LinearLayout.HORIZONTAL);
			llSignupBasicData.setOrientation(LinearLayout.HORIZONTAL);
			llSignupSubmit.setOrientation(LinearLayout.HORIZONTAL);
			llRightColumn.setPadding(25, 0, 0, 0);
		} else {
			llSignupPersonal.setOrientation(LinearLayout.VERTICAL);
			llSignupBasicData.setOrientation(LinearLayout.VERTICAL);
			llSignupSubmit.setOrientation(LinearLayout.VERTICAL);
			llRightColumn.setPadding(0, 0, 0, 0);
		}
	}

	public void setupSignupScreen(View rootView) {
		// Must be set before setupBirthDaySpinner, which builds the year list from it.
		currentYear = Calendar.getInstance().get(Calendar.YEAR);
		
		etEmail = (EditText) rootView.findViewById(R.id.etEmail);
		etPassword = (EditText) rootView.findViewById(R.id.etPassword);
		etPasswordCheck = (EditText) rootView.findViewById(R.id.etPasswordCheck);
		
		etNickname = (EditText) rootView.findViewById(R.id.etNickname);
		etName = (EditText) rootView.findViewById(R.id.etName);
		etLastName = (EditText) rootView.findViewById(R.id.etLastName);
		
		sprDay = (Spinner) rootView.findViewById(R.id.sprDate);
		sprMonth = (Spinner) rootView.findViewById(R.id.sprMonth);
		sprYear = (Spinner) rootView.findViewById(R.id.sprYear);	
		setupBirthDaySpinner();
		
		etPostalCode = (EditText) rootView.findViewById(R.id.etPostalCode);
		etLocation = (EditText) rootView.findViewById(R.id.etLocation);
		etProfession = (EditText) rootView.findViewById(R.id.etProfession);
		
		sprCivilState = (Spinner) rootView.findViewById(R.id.sprCivilState);
		setupCivilStateSpinner();
		
		swRecieveNewsletter = (CheckBox) rootView.findViewById(R.id.swRecieveNewsletter);
		swAuthorizeComercialContacts = (CheckBox) rootView.findViewById(R.id.swAuthorizeComercialContacts);
		swPrivacyPolicy = (CheckBox) rootView.findViewById(R.id.swPrivacyPolicy);			
		
		TextView tvPrivacy = (TextView) rootView.findViewById(R.id.tvPrivacy);
		tvPrivacy.setClickable(true);
		// Opens the disclaimer page with an ACTION_VIEW intent, so whatever app handles web links
		// shows it.
		tvPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.newspaper.example/institucional/detalhe/disclaimer.html"));
				startActivity(i);
			}
		});
		
		Button btnSubmit = (Button) rootView.findViewById(R.id.btnSubmitSignup);
		btnSubmit.setOnClickListener(getSubmitClickListener());
		
		// Workaround: the checkbox drawable has no padding towards its text
		changeCheckBoxPadding(swPrivacyPolicy);
		changeCheckBoxPadding(swRecieveNewsletter);
		changeCheckBoxPadding(swAuthorizeComercialContacts);		
	}
	
	/**
	 * Adds 10 dp, turned into pixels, to the box's current left padding; with density 2.0 that is
	 * (int)(2.0 * 10 + 0.5) = 20 px. Each call adds again, so calling it twice on the same box
	 * doubles the gap.
	 */
	private void changeCheckBoxPadding(CheckBox checkBox) {
		// Get display specs
		float scale = getResources().getDisplayMetrics().density;
		// Calculate desired padding between drawable and text, and convert
		// desired size into px offset. For example: int padding = (int) (scale *
		// (padding_size_in_dp) + 0.5f);
		int padding = (int) (scale * 10.0f + 0.5f);
		// Set padding
		checkBox.setPadding(checkBox.getPaddingLeft() + padding, checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
	}
	
	private void setupCivilStateSpinner() {
		// The labels are fixed strings in code rather than string resources.
		String[] civilStateStr = new String[]{"Solteiro", "Casado", "Divorciado", "Viúvo"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, civilStateStr);
		adapter.setDropDownViewResource(R.layout.spinner_item_container);
		sprCivilState.setAdapter(adapter);
	}

	private void setupBirthDaySpinner() {
		// Day
		List<String> listDays = new ArrayList<String>();

		// The list always starts with 31 days; the month and year listeners shrink it through
		// updateDayAdapter.
		for (int i = 1; i <= 31; i++) {
			listDays.add(String.valueOf(i));
		}
		final ArrayAdapter<String> spinnerDayAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, listDays);
		spinnerDayAdapter.setDropDownViewResource(R.layout.spinner_item_container);
		sprDay.setAdapter(spinnerDayAdapter);
		sprDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 is day 1, so the stored day is the position plus one.
				day = pos + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Month
		final String[] monthNames = new String[]{"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};		
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, monthNames);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_container);
		sprMonth.setAdapter(spinnerAdapter);
		sprMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Months are listed from January, so position 4 becomes month 5. The day list is
				// then rebuilt for that month's length.
				month = pos + 1;
				updateDayAdapter(day);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});	
		
		// Year
		List<String> listYears = new ArrayList<String>();		
		// Years run from the current year down to 1921, newest first, because the loop stops
		// before 1920.
		for (int i = currentYear; i > 1920; i--) {
			listYears.add(String.valueOf(i));
		}
		ArrayAdapter<String> spinnerYearAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, listYears);
		spinnerYearAdapter.setDropDownViewResource(R.layout.spinner_item_container);
		sprYear.setAdapter(spinnerYearAdapter);
		sprYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Because the list is newest first, position p is currentYear - p; with 2024 as
				// the current year, position 3 gives 2021. February's length depends on the year,
				// so the day list is rebuilt too.
				year = currentYear - pos;
				updateDayAdapter(day);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});		
	}

	/**
	 * Rebuilds the day list to match the current month. Months 1, 3, 5, 7, 8, 10 and 12 get 31
	 * days, February gets 28 or 29, and all others get 30. The previous day is reselected only
	 * when it is not greater than the new list size. Afterwards day is set to 1 whatever was
	 * reselected.
	 */
	public void updateDayAdapter(int selectedDay) {
		ArrayAdapter<String> adapter;
		List<String> listDays = new ArrayList<String>();
		// Starts from the full 1 to 31 list, which the cases below cut to the month's length with
		// subList views of it.
		for(int i = 1; i <= 31; i++) {
			listDays.add(String.valueOf(i));
		}
		switch(month) {
			case 1:	case 3: case 5: case 7: case 8: case 10: case 12:			
				adapter = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_item, listDays);
				sprDay.setAdapter(adapter);	
			break;
			case 2:
				// Gregorian leap-year rule: 2024 and 2000 give 29 days, 2023 gives 28.
				if(year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
					listDays = listDays.subList(0, 29);
				} else {
					listDays = listDays.subList(0, 28);
				}
				adapter = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_item, listDays);
				sprDay.setAdapter(adapter);
			break;
			default:
				listDays = listDays.subList(0, 30);
				adapter = new ArrayAdapter<String>(MainActivity.getInstance(), android.R.layout.simple_spinner_item, listDays);
				sprDay.setAdapter(adapter);
			break;
		}
		// selectedDay counts from 1 while spinner positions count from 0. For example, day 31 when
		// switching to month 4 (30 days) makes no selection call here.
		if(selectedDay <= listDays.size()) {
			sprDay.setSelection(selectedDay - 1);
		}		
		day = 1;
	}

	private View.OnClickListener getSubmitClickListener() {
		return new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        }
	    };
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		return null;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		return null;
	}

}
