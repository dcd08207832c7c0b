/*
 * Runs the settings screen for a memory cleaner. It loads four stored choices from the default
 * SharedPreferences into fields: the free and used space colors, the display unit and the
 * automatic cleaning interval. It then binds the layout's views and writes each choice back on
 * tap. onCreate must read the preferences and fonts, and set the layout, before the initialize
 * methods run, because those methods call findViewById and apply the fonts. The color fields are
 * shared state: setProgressWheelColor and the reset handler update them, and setProgressWheelColor
 * compares them against each other. One editor is shared by every handler and is committed after
 * each write.
 */
package com.pridario.memory.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridario.memory.cache.data.M_B_Constant_Data;
import com.memcache.booster.R;

public class M_B_Settings extends Activity {

	private TextView txtinfoname;
	private ImageView imgbtnback;
	private Typeface font_style_DosisBold;
	private Typeface font_style_DosisRegular;
	private TextView txtFree_Space_Color1;
	private TextView txtFree_Space_Color;
	private TextView txtFree_Space_Color2;
	private TextView txtUsed_Space_Color;
	private TextView txtUsed_Space_Color1;
	private TextView txtUsed_Space_Color2;
	private TextView txtAutomatic_Memory_Cleaning;
	private ImageView imgAutomatic_Memory_Cleaning;
	private LinearLayout llAutomatic_Memory_Cleaning;
	private TextView lblAutomatic_Memory_Cleaning;
	/**
	 * Current free and used colors as packed ARGB ints. They are loaded in onCreate, changed by
	 * setProgressWheelColor and the reset handler, and read when the selection marks are redrawn.
	 */
	private int free_Space_Color;
	private int used_Space_Color;
	private LinearLayout llreset_Color;
	private TextView lblreset_Color;
	private LinearLayout llSize;
	private LinearLayout llPercentage;
	private ImageView imgPercentage;
	private ImageView imgSize;
	private TextView lblSize;
	private TextView lblPercentage;
	private TextView txtMemory_Space_Display_Style_Unit;
	/**
	 * 1 means percentage and 2 means size. This field is read only once in onCreate; the click
	 * handlers write the preference but leave this field unchanged.
	 */
	private int display_Style_Unit;
	/**
	 * Index 0 to 5 into the cleaning interval options; 5 means Off. It is read again from
	 * preferences each time the dialog opens.
	 */
	private int automatic_Memory_Cleaning;
	private SharedPreferences preferences;
	/**
	 * Resource colors that serve as the defaults when reading the preferences, and as the values
	 * the reset handler stores.
	 */
	private int free_color_code;
	private int used_color_code;
	/**
	 * A single editor shared by all handlers; each handler commits its own puts straight away.
	 */
	private SharedPreferences.Editor editor;
	private TextView lblFree_Space_Color;
	private TextView lblUsed_Space_Color;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		font_style_DosisBold = M_B_Constant_Data.font_DosisBold(this);
		font_style_DosisRegular = M_B_Constant_Data.font_DosisRegular(this);

		// Free space defaults to boost_bg_color and used space defaults to white, so a first run
		// marks the first swatch in each row.
		free_color_code = getResources().getColor(R.color.boost_bg_color);
		used_color_code = getResources().getColor(R.color.white);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();

		// When no key has been stored yet, getInt returns the given defaults.
		free_Space_Color = preferences.getInt("free_Space_Color", free_color_code);
		used_Space_Color = preferences.getInt("used_Space_Color", used_color_code);
		// Both defaults are 1, meaning percentage for the unit and Once_Day for cleaning.
		display_Style_Unit = preferences.getInt("display_Style_Unit", 1);
		automatic_Memory_Cleaning = preferences.getInt("automatic_Memory_Cleaning", 1);

		// The layout must be set before the initialize calls below, or findViewById would return
		// null.
		setContentView(R.layout.m_b_settings);

		initializeHeaderInfo();
		initializeMemorySpaceDisplayStyleUnit();
		initializeSpaceColorSelection();
		initializeAutomaticMemoryCleaning();
	}

	/**
	 * @category Automatic Memory Cleaning Initialize
	 */
	private void initializeAutomaticMemoryCleaning() {

		llAutomatic_Memory_Cleaning = (LinearLayout) findViewById(R.id.llAutomatic_Memory_Cleaning);
		llAutomatic_Memory_Cleaning.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openDialog_for_Automatic_Memory_Cleaning();
					}
				});

		lblAutomatic_Memory_Cleaning = (TextView) findViewById(R.id.lblAutomatic_Memory_Cleaning);
		lblAutomatic_Memory_Cleaning.setTypeface(font_style_DosisRegular);

		txtAutomatic_Memory_Cleaning = (TextView) findViewById(R.id.txtAutomatic_Memory_Cleaning);
		txtAutomatic_Memory_Cleaning.setTypeface(font_style_DosisBold);

		imgAutomatic_Memory_Cleaning = (ImageView) findViewById(R.id.imgAutomatic_Memory_Cleaning);

		// Called last because it writes to txtAutomatic_Memory_Cleaning and
		// imgAutomatic_Memory_Cleaning, which are only assigned just above.
		manageMemoryCleaning();
	}

	/**
	 * @category Space Color Initialize
	 */
	private void initializeSpaceColorSelection() {
		// Both methods run again from the reset handler to redraw the marks. Each run looks up the
		// views again and replaces their click listeners.
		initializeFreeSpaceColor();
		initializeUsedSpaceColor();
		llreset_Color = (LinearLayout) findViewById(R.id.llreset_Color);
		lblreset_Color = (TextView) findViewById(R.id.lblreset_Color);
		lblreset_Color.setTypeface(font_style_DosisBold);

		llreset_Color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The fields are set before the two initialize calls at the end, so the redraw
				// reads the defaults. For example, free becomes boost_bg_color, which marks the
				// first free swatch, and used becomes white, which marks the first used swatch.
				free_Space_Color = free_color_code;
				editor.putInt("free_Space_Color", free_color_code);
				editor.commit();
				
				used_Space_Color = used_color_code;
				editor.putInt("used_Space_Color", used_color_code);
				editor.commit();

				Toast.makeText(getBaseContext(), M_B_Settings.this.getResources().getString(R.string.Color_Reset_Successfully),
						Toast.LENGTH_LONG).show();

				initializeFreeSpaceColor();
				initializeUsedSpaceColor();
			}
		});
	}

	/**
	 * @category Used_Space Color Initialize
	 */
	private void initializeUsedSpaceColor() {

		final ImageView ivUsed_Space_Color = (ImageView) findViewById(R.id.ivUsed_Space_Color_Selected);
		final ImageView ivUsed_Space_Color1 = (ImageView) findViewById(R.id.ivUsed_Space_Color_Selected1);
		final ImageView ivUsed_Space_Color2 = (ImageView) findViewById(R.id.ivUsed_Space_Color_Selected2);

		// All three marks are cleared first so that exactly one ends up selected after the if
		// chain.
		ivUsed_Space_Color.setImageResource(R.drawable.unselected);
		ivUsed_Space_Color1.setImageResource(R.drawable.unselected);
		ivUsed_Space_Color2.setImageResource(R.drawable.unselected);

		Resources resources = getResources();

		final int usedColorWhite = getResources().getColor(R.color.white);
		final int usedColorBoostBg = getResources().getColor(R.color.boost_bg_color);
		final int usedColorLightRed = resources.getColor(R.color.lightred);

		// Any stored color other than white or boost_bg_color falls to the third mark. That covers
		// lightred and also any value not listed here.
		if (used_Space_Color == usedColorWhite)
			ivUsed_Space_Color.setImageResource(R.drawable.selected);
		else if (used_Space_Color == usedColorBoostBg)
			ivUsed_Space_Color1.setImageResource(R.drawable.selected);
		else
			ivUsed_Space_Color2.setImageResource(R.drawable.selected);

		lblUsed_Space_Color = (TextView) findViewById(R.id.lblUsed_Space_Color);
		lblUsed_Space_Color.setTypeface(font_style_DosisBold);

		txtUsed_Space_Color = (TextView) findViewById(R.id.txtUsed_Space_Color);
		txtUsed_Space_Color.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// A space_code of 1 sends the color to the used space slot.
				setProgressWheelColor(usedColorWhite, 1);
				ivUsed_Space_Color.setImageResource(R.drawable.selected);
				ivUsed_Space_Color1.setImageResource(R.drawable.unselected);
				ivUsed_Space_Color2.setImageResource(R.drawable.unselected);
			}
		});
		txtUsed_Space_Color1 = (TextView) findViewById(R.id.txtUsed_Space_Color1);
		txtUsed_Space_Color1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Reads boost_bg_color again; it is the same value as usedColorBoostBg.
				setProgressWheelColor(getResources().getColor(R.color.boost_bg_color), 1);
				ivUsed_Space_Color1.setImageResource(R.drawable.selected);
				ivUsed_Space_Color.setImageResource(R.drawable.unselected);
				ivUsed_Space_Color2.setImageResource(R.drawable.unselected);
			}
		});
		txtUsed_Space_Color2 = (TextView) findViewById(R.id.txtUsed_Space_Color2);
		txtUsed_Space_Color2.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				setProgressWheelColor(usedColorLightRed, 1);
				ivUsed_Space_Color2.setImageResource(R.drawable.selected);
				ivUsed_Space_Color.setImageResource(R.drawable.unselected);
				ivUsed_Space_Color1.setImageResource(R.drawable.unselected);
			}
		});
	}

	/**
	 * @category Free_Space Color Initialize
	 */
	private void initializeFreeSpaceColor() {

		lblFree_Space_Color = (TextView) findViewById(R.id.lblFree_Space_Color);
		lblFree_Space_Color.setTypeface(font_style_DosisBold);

		ImageView ivFree_Space_Color = (ImageView) findViewById(R.id.ivFree_Space_Color_Selected);
		ImageView ivFree_Space_Color1 = (ImageView) findViewById(R.id.ivFree_Space_Color_Selected1);
		ImageView ivFree_Space_Color2 = (ImageView) findViewById(R.id.ivFree_Space_Color_Selected2);

		Resources resources = getResources();

		// The three free space options are boost_bg_color, lightred and darkbackground, in the
		// same order as the three marks.
		final int freeColorBoostBg = resources.getColor(R.color.boost_bg_color);
		final int freeColorLightRed = resources.getColor(R.color.lightred);
		final int freeDarkBackground = resources.getColor(R.color.darkbackground);

		ivFree_Space_Color2.setImageResource(R.drawable.unselected);
		ivFree_Space_Color1.setImageResource(R.drawable.unselected);
		ivFree_Space_Color.setImageResource(R.drawable.unselected);

		// Any free color other than the first two, including darkbackground, marks the third
		// swatch.
		if (free_Space_Color == freeColorBoostBg)
			ivFree_Space_Color.setImageResource(R.drawable.selected);
		else if (free_Space_Color == freeColorLightRed)
			ivFree_Space_Color1.setImageResource(R.drawable.selected);
		else
			ivFree_Space_Color2.setImageResource(R.drawable.selected);

		txtFree_Space_Color = (TextView) findViewById(R.id.txtFree_Space_Color);
		txtFree_Space_Color.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// A space_code of 2 sends the color to the free space slot.
				setProgressWheelColor(freeColorBoostBg, 2);
				ivFree_Space_Color.setImageResource(R.drawable.selected);
				ivFree_Space_Color1.setImageResource(R.drawable.unselected);
				ivFree_Space_Color2.setImageResource(R.drawable.unselected);
			}
		});

		txtFree_Space_Color1 = (TextView) findViewById(R.id.txtFree_Space_Color1);
		txtFree_Space_Color1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				setProgressWheelColor(freeColorLightRed, 2);
				ivFree_Space_Color1.setImageResource(R.drawable.selected);
				ivFree_Space_Color.setImageResource(R.drawable.unselected);
				ivFree_Space_Color2.setImageResource(R.drawable.unselected);
			}
		});

		txtFree_Space_Color2 = (TextView) findViewById(R.id.txtFree_Space_Color2);
		txtFree_Space_Color2.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				setProgressWheelColor(freeDarkBackground, 2);
				ivFree_Space_Color2.setImageResource(R.drawable.selected);
				ivFree_Space_Color1.setImageResource(R.drawable.unselected);
				ivFree_Space_Color.setImageResource(R.drawable.unselected);
			}
		});
	}

	/**
	 * @category Header Information Initialize
	 */
	private void initializeHeaderInfo() {
		imgbtnback = (ImageView) findViewById(R.id.imgbtnback);
		imgbtnback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
								// Acts the same as the system back key, which by default finishes
								// this activity.
								onBackPressed();
			}
		});

		txtinfoname = (TextView) findViewById(R.id.txtinfoname);
		txtinfoname.setText(getString(R.string.menu_settings));
		txtinfoname.setTypeface(font_style_DosisBold);
	}

	/**
	 * @category Memory Space Display Style Unit Initialize
	 */
	private void initializeMemorySpaceDisplayStyleUnit() {

		llPercentage = (LinearLayout) findViewById(R.id.llPercentage);
		imgPercentage = (ImageView) findViewById(R.id.imgPercentage);
		llSize = (LinearLayout) findViewById(R.id.llSize);
		imgSize = (ImageView) findViewById(R.id.imgSize);
		lblSize = (TextView) findViewById(R.id.lblSize);
		lblPercentage = (TextView) findViewById(R.id.lblPercentage);

		txtMemory_Space_Display_Style_Unit = (TextView) findViewById(R.id.txtMemory_Space_Display_Style_Unit);

		llPercentage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				imgPercentage.setImageResource(R.drawable.chk_on_);
				imgSize.setImageResource(R.drawable.chk_off_);

				// Sets display_Style_flag to true together with the unit value, so both keys are
				// written on either choice.
				editor.putBoolean("display_Style_flag", true);
				editor.putInt("display_Style_Unit", 1);
				editor.commit();
			}
		});

		llSize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				imgSize.setImageResource(R.drawable.chk_on_);
				imgPercentage.setImageResource(R.drawable.chk_off_);

				editor.putBoolean("display_Style_flag", true);
				// A value of 2 selects size; the percentage handler above stores 1.
				editor.putInt("display_Style_Unit", 2);
				editor.commit();
			}
		});

		lblSize.setTypeface(font_style_DosisRegular);
		lblPercentage.setTypeface(font_style_DosisRegular);
		txtMemory_Space_Display_Style_Unit.setTypeface(font_style_DosisBold);

		// Any stored value other than 1, including 2, shows size as checked.
		if (display_Style_Unit == 1) {
			imgPercentage.setImageResource(R.drawable.chk_on_);
			imgSize.setImageResource(R.drawable.chk_off_);
		} else {
			imgSize.setImageResource(R.drawable.chk_on_);
			imgPercentage.setImageResource(R.drawable.chk_off_);
		}
	}

	/**
	 * Maps the stored index to its label and icon. Indices 0 to 4 show on_, 5 shows off_, and a
	 * value outside 0 to 5 leaves both views as the layout set them.
	 */
	private void manageMemoryCleaning() {
		
		if (automatic_Memory_Cleaning == 0) {
			txtAutomatic_Memory_Cleaning.setText(getString(R.string.Twice_Day));
			imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
		} else if (automatic_Memory_Cleaning == 1) {
			txtAutomatic_Memory_Cleaning.setText(getString(R.string.Once_Day));
			imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
		} else if (automatic_Memory_Cleaning == 2) {
			txtAutomatic_Memory_Cleaning.setText(getString(R.string.In_2_Days));
			imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
		} else if (automatic_Memory_Cleaning == 3) {
			txtAutomatic_Memory_Cleaning.setText(getString(R.string.In_4_Days));
			imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
		} else if (automatic_Memory_Cleaning == 4) {
			txtAutomatic_Memory_Cleaning.setText(getString(R.string.Weekly));
			imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
		} else if (automatic_Memory_Cleaning == 5) {
			txtAutomatic_Memory_Cleaning.setText(getString(R.string.Off));
			imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.off_);
		}
	}
	
	/**
	 * @category Progress Wheel color change
	 */
	public void setProgressWheelColor(int color_code, int space_code) {

		// A space_code of 1 updates the used color, and any other code updates the free color. A
		// color equal to the other slot's current color is refused with a toast, leaving the field
		// and the preference unchanged. For example, with free set to boost_bg_color, choosing
		// boost_bg_color for used only shows the toast.
		if (space_code == 1) {
			if (color_code != free_Space_Color) {
				used_Space_Color = color_code;
				editor.putInt("used_Space_Color", color_code);
				editor.commit();
			} else {
				Toast.makeText(getBaseContext(), M_B_Settings.this.getResources().getString(R.string.Both_color_are_same),
						Toast.LENGTH_LONG).show();
			}
		} else {
			if (used_Space_Color != color_code) {
				free_Space_Color = color_code;
				editor.putInt("free_Space_Color", color_code);
				editor.commit();
			} else {
				Toast.makeText(getBaseContext(), M_B_Settings.this.getResources().getString(R.string.Both_color_are_same),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Splits a packed ARGB int into its four bytes by shifting and masking with 0xff, then logs
	 * them at error level. For example, 0xFF336699 logs 255, 51, 102, 153.
	 */
	public void printPixelARGB(int pixel) {
		int alpha = (pixel >> 24) & 0xff;
		int red = (pixel >> 16) & 0xff;
		int green = (pixel >> 8) & 0xff;
		int blue = (pixel) & 0xff;
		Log.e("printPixelARGB: ", "argb: " + alpha + ", " + red + ", " + green + ", " + blue);
	}

	/**
	 * @category Automatic Memory Cleaning Dialog
	 */
	protected void openDialog_for_Automatic_Memory_Cleaning() {
		try {
			// The array order must match the stored indices 0 to 5 that manageMemoryCleaning and
			// the item handler below use.
			final CharSequence[] options = { getString(R.string.Twice_Day),
					getString(R.string.Once_Day), getString(R.string.In_2_Days),
					getString(R.string.In_4_Days), getString(R.string.Weekly), getString(R.string.Off) };

			AlertDialog alert = null;
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(getDialogContext());
			alt_bld.setIcon(R.drawable.icon);
			alt_bld.setTitle(getString(R.string.Automatic_Memory_Cleaning));

			// The Cancel branch does nothing itself; the dialog dismisses itself when one of its
			// buttons is pressed.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					}
				}
			};
			alt_bld.setNegativeButton(M_B_Settings.this.getResources().getString(R.string.Cancel), dialogClickListener);
			// Reread on every opening so the preselected item matches the last commit, since the
			// item handler stores the preference but does not update this field.
			automatic_Memory_Cleaning = preferences.getInt("automatic_Memory_Cleaning",1);
			// The second argument is the index of the item shown as checked.
			alt_bld.setSingleChoiceItems(options, automatic_Memory_Cleaning, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The dialog closes on the first tap, with no separate confirm step.
					dialog.dismiss();

					if (item == 0) {
						editor.putInt("automatic_Memory_Cleaning",0);
						editor.commit();
						txtAutomatic_Memory_Cleaning.setText(getString(R.string.Twice_Day));
						imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
					} else if (item == 1) {
						editor.putInt("automatic_Memory_Cleaning",1);
						editor.commit();
						txtAutomatic_Memory_Cleaning.setText(getString(R.string.Once_Day));
						imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
					} else if (item == 2) {
						editor.putInt("automatic_Memory_Cleaning",2);
						editor.commit();
						txtAutomatic_Memory_Cleaning.setText(getString(R.string.In_2_Days));
						imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
					} else if (item == 3) {
						editor.putInt("automatic_Memory_Cleaning",3);
						editor.commit();
						txtAutomatic_Memory_Cleaning.setText(getString(R.string.In_4_Days));
						imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
					} else if (item == 4) {
						editor.putInt("automatic_Memory_Cleaning",4);
						editor.commit();
						txtAutomatic_Memory_Cleaning.setText(getString(R.string.Weekly));
						imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.on_);
					} else if (item == 5) {
						editor.putInt("automatic_Memory_Cleaning",5);
						editor.commit();
						txtAutomatic_Memory_Cleaning.setText(getString(R.string.Off));
						imgAutomatic_Memory_Cleaning.setImageResource(R.drawable.off_);
					}
					
					// time_milisecond is reset to 0 after any item is chosen, whichever interval
					// it is.
					editor.putLong("time_milisecond", 0);
					editor.commit();
				}
			});
			alert = alt_bld.create();
			alert.show();

		} catch (Exception e) {
			// Any exception while the dialog is built or shown is logged and swallowed, so the
			// screen stays without a dialog.
			Log.e("Error playing file:- ", "" + e.toString());
		}
	}

	private Context getDialogContext() {
		Context context;
		// When this activity runs embedded inside a parent activity, the dialog is built on the
		// parent's context; otherwise it uses this activity.
		if (getParent() != null)
			context = getParent();
		else
			context = this;
		return context;
	}
}
