/*
 * Builds and shows a full-screen settings dialog that edits the shared ApplicationSettingsRecord
 * held in records. GetDefaultSettingsDialog inflates the layout, looks up every widget, wires
 * listeners and then fills the widgets from records. Some changes go straight into records as soon
 * as the user acts: language, the four IO icons, the chosen vehicle and the vehicle group. The
 * refresh and message fields are written only when confirm passes validate. Confirm then stores
 * records and writes them to sqlitedb through ApplicationSettingsRecord, and shows or hides the
 * dashboard message view.
 */
package track.trak8.UI.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import track.trak8.UI.Dashboard;
import track.trak8.UI.R;
import track.trak8.UI.UpdateApp.ShowUpdateAppDialog;
import track.trak8.UI.Vehicle.ShowSelectVehicleDialog;
import track.trak8.UI.Vehicle.VehicleRecordDB;
import track.trak8.UI.VehicleGroup.ShowSelectVehicleGroupDialog;
import track.trak8.UI.VehicleGroup.VehicleGroupRecordDB;
import track.trak8.listener.ActionCompleteVehicleGroupListener;
import track.trak8.listener.ActionCompleteVehicleListener;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.track.vehicleData.VehicleMessagesRecord;

public class ShowDefaultSettingsDialog
{
	/**
	 * Replaced with a new Dialog on each GetDefaultSettingsDialog call; the confirm and close
	 * listeners cancel whichever one is current.
	 */
	Dialog Dialog;

	/**
	 * Settings being edited, taken from ApplicationSettingsRecord.getAppSettings() when the dialog
	 * is built; listeners change it in place.
	 */
	ApplicationSettingsRecord records;

	private Activity activity;

	/**
	 * Handed to the vehicle and group pickers, the message delete and the settings update, so it
	 * must stay open while the dialog is up.
	 */
	SQLiteDatabase sqlitedb;

	Button closeWindow;

	Button confirm;
	Button bt_language;
	Button bt_update_app;
	Button bt_selected_vehicle_group;
	EditText refresh_time;
	EditText message_load_time;
	CheckBox cb_machine_status;
	CheckBox cb_message_listener;

	ImageButton ib_io1;
	ImageButton ib_io2;
	ImageButton ib_io3;
	ImageButton ib_io4;

	Button bt_selected_vehicle;
	TextView tv_vehicle;

	public ShowDefaultSettingsDialog(Activity activity, SQLiteDatabase sqlitedb)
	{
		this.activity = activity;
		this.sqlitedb = sqlitedb;
	}

	/**
	 * With a null activity nothing is built or shown.
	 */
	public void DoAction()
	{
		if (this.activity != null)
			showGetDefaultSettingsDialog();
	}

	private void showGetDefaultSettingsDialog()
	{
		GetDefaultSettingsDialog().show();
	}

	/**
	 * The order matters: widgets are looked up before the enable helpers run, and listeners are
	 * set before setDataOnScreen, so the check-change listeners fire when loaded values change the
	 * checkboxes.
	 */
	private Dialog GetDefaultSettingsDialog()
	{
		Dialog = new Dialog(activity, R.style.dialogThemeBorder);

		Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Now set the contentView
		Dialog.setContentView(R.layout.settings_dialog);

		// Back presses and outside taps do not dismiss the dialog; only the close and confirm
		// buttons cancel it.
		Dialog.setCancelable(false);

		Dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Dialog.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		closeWindow = (Button) Dialog
				.findViewById(R.id.kassa_settings_dialog_close);

		confirm = (Button) Dialog.findViewById(R.id.kassa_settings_dialog_confirm);
		bt_language = (Button) Dialog.findViewById(R.id.bt_language);
		refresh_time = (EditText) Dialog.findViewById(R.id.refresh_time);
		cb_machine_status = (CheckBox) Dialog.findViewById(R.id.cb_machine_status);
		ib_io1 = (ImageButton) Dialog.findViewById(R.id.ib_io1);
		ib_io2 = (ImageButton) Dialog.findViewById(R.id.ib_io2);
		ib_io3 = (ImageButton) Dialog.findViewById(R.id.ib_io3);
		ib_io4 = (ImageButton) Dialog.findViewById(R.id.ib_io4);
		cb_message_listener = (CheckBox) Dialog.findViewById(R.id.cb_message_listener);
		bt_selected_vehicle = (Button) Dialog.findViewById(R.id.bt_selected_vehicle);
		message_load_time = (EditText) Dialog.findViewById(R.id.message_load_time);
		bt_update_app = (Button) Dialog.findViewById(R.id.bt_update_app);
		bt_selected_vehicle_group = (Button) Dialog.findViewById(R.id.bt_selected_vehicle_group);
		tv_vehicle = (TextView) Dialog.findViewById(R.id.tv_vehicle);

		// Read after the widget lookups and before setDataOnScreen, which dereferences it.
		records = ApplicationSettingsRecord.getAppSettings();

		// These calls use the layout's default checkbox state; setDataOnScreen then sets the saved
		// state, and any change fires the listeners that redo the enabling.
		setEnabledIO(cb_machine_status.isChecked());
		setEnabledMessage(cb_message_listener.isChecked());

		InitilizeListeners();

		setDataOnScreen();

		return Dialog;
	}

	/**
	 * Vehicle choice and load time are only editable while the message listener box is checked.
	 */
	private void setEnabledMessage(boolean isEnabled)
	{
		bt_selected_vehicle.setEnabled(isEnabled);
		message_load_time.setEnabled(isEnabled);
	}

	/**
	 * The four IO icon buttons are only clickable while the machine status box is checked.
	 */
	private void setEnabledIO(boolean isEnabled)
	{
		ib_io1.setEnabled(isEnabled);
		ib_io2.setEnabled(isEnabled);
		ib_io3.setEnabled(isEnabled);
		ib_io4.setEnabled(isEnabled);
	}

	/**
	 * Copies records onto the widgets; it is also called again after a language toggle so the
	 * button label follows the new value.
	 */
	public void setDataOnScreen()
	{
		// Only 0 and 1 have labels; any other value leaves the button text as it is.
		switch (records.getLanguage())
		{
		case 0:
			bt_language.setText("Slovenščina");
			break;
		case 1:
			bt_language.setText("English");
			break;
		default:
			break;
		}

		// Appending an empty string turns the int into text for the EditText.
		refresh_time.setText(records.getRefreshTime() + "");
		// Stored flags are 1 for on and anything else for off.
		cb_machine_status.setChecked(records.getMachineStatus() == 1);
		cb_message_listener.setChecked(records.getMessageListener() == 1);
		message_load_time.setText(records.getMessageLoadTime() + "");
		
		// -2 marks no vehicle chosen, which is also what the long press on the vehicle button
		// stores; then the layout's text is kept.
		if(records.getVehicleId()!=-2)
		{
			bt_selected_vehicle.setText(records.VehicleR.getPlate_number());
		}
		
		// Any exception while reading the group is printed and swallowed, so the IO icons below
		// still get filled in.
		try
		{
			// A negative id, such as the -2 stored by the group long press, shows the no-group
			// text.
			if (records.getVehicleGroupId() >= 0)
			{
				bt_selected_vehicle_group.setText(records.VehicleGroupR.Label);
			}
			else
			{
				bt_selected_vehicle_group.setText("Ni izbrana skupina");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// IO values are drawable resource ids; -1 and 0 both mean none and show the no_image1
		// placeholder.
		if (records.getIO1() != -1 && records.getIO1() != 0)
		{
			ib_io1.setImageDrawable(activity.getResources().getDrawable(
					records.getIO1()));
		}
		else
		{
			ib_io1.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.no_image1));
		}

		if (records.getIO2() != -1 && records.getIO2() != 0)
		{
			ib_io2.setImageDrawable(activity.getResources().getDrawable(
					records.getIO2()));
		}
		else
		{
			ib_io2.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.no_image1));
		}

		if (records.getIO3() != -1 && records.getIO3() != 0)
		{
			ib_io3.setImageDrawable(activity.getResources().getDrawable(
					records.getIO3()));
		}
		else
		{
			ib_io3.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.no_image1));
		}

		if (records.getIO4() != -1 && records.getIO4() != 0)
		{
			ib_io4.setImageDrawable(activity.getResources().getDrawable(
					records.getIO4()));
		}
		else
		{
			ib_io4.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.no_image1));
		}
	}

	/**
	 * Every IO button, vehicle button and group button has two listeners: a click to pick and a
	 * long press to clear.
	 */
	private void InitilizeListeners()
	{
		bt_update_app.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new ShowUpdateAppDialog(activity).DoAction();
			}
		});

		bt_language.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Toggles between 1 and 0; any value other than 1, including unknown ones,
					// becomes 1.
					if (records.getLanguage() == 1)
					{
						records.setLanguage(0);
					}
					else
					{
						records.setLanguage(1);
					}

					setDataOnScreen();

					// The new language is only held in records here; it is saved with confirm.
					Toast.makeText(
							activity,
							"Da želite videti spremembo, je potrebno shraniti nastavitve nato pa je potrebno aplikacijo resertirati!",
							Toast.LENGTH_LONG).show();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});

		ib_io1.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The picker reports back through SelectIconListener; cancel leaves the icon
				// unchanged.
				new ShowIconSelectDialog(activity, new SelectIconListener()
				{
					@Override
					public void actionSelect(int image)
					{
						// The id is stored before the display check, so a returned -1 or 0 shows
						// the placeholder.
						records.setIO1(image);
						if (records.getIO1() != -1 && records.getIO1() != 0)
						{
							ib_io1.setImageDrawable(activity.getResources()
									.getDrawable(records.getIO1()));
						}
						else
						{
							ib_io1.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.no_image1));
						}
					}

					@Override
					public void actionCancel()
					{
					}
				}).DoAction();
			}
		});

		ib_io1.setOnLongClickListener(new ImageButton.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Storing -1 makes the following check take the placeholder branch, which clears
				// the icon.
				records.setIO1(-1);

				if (records.getIO1() != -1 && records.getIO1() != 0)
				{
					ib_io1.setImageDrawable(activity.getResources()
							.getDrawable(records.getIO1()));
				}
				else
				{
					ib_io1.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.no_image1));
				}
				return true;
			}

		});

		// Same pick and clear pattern as ib_io1, for the second slot.
		ib_io2.setOnClickListener(new ImageButton.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				new ShowIconSelectDialog(activity, new SelectIconListener()
				{
					@Override
					public void actionSelect(int image)
					{
						records.setIO2(image);
						if (records.getIO2() != -1 && records.getIO2() != 0)
						{
							ib_io2.setImageDrawable(activity.getResources()
									.getDrawable(records.getIO2()));
						}
						else
						{
							ib_io2.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.no_image1));
						}
					}

					@Override
					public void actionCancel()
					{
					}
				}).DoAction();
			}
		});

		ib_io2.setOnLongClickListener(new ImageButton.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				records.setIO2(-1);

				if (records.getIO2() != -1 && records.getIO2() != 0)
				{
					ib_io2.setImageDrawable(activity.getResources()
							.getDrawable(records.getIO2()));
				}
				else
				{
					ib_io2.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.no_image1));
				}
				return true;
			}

		});

		// Same pick and clear pattern, for the third slot.
		ib_io3.setOnClickListener(new ImageButton.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				new ShowIconSelectDialog(activity, new SelectIconListener()
				{
					@Override
					public void actionSelect(int image)
					{
						records.setIO3(image);
						if (records.getIO3() != -1 && records.getIO3() != 0)
						{
							ib_io3.setImageDrawable(activity.getResources()
									.getDrawable(records.getIO3()));
						}
						else
						{
							ib_io3.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.no_image1));
						}
					}

					@Override
					public void actionCancel()
					{
					}
				}).DoAction();
			}
		});

		ib_io3.setOnLongClickListener(new ImageButton.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				records.setIO3(-1);

				if (records.getIO3() != -1 && records.getIO3() != 0)
				{
					ib_io3.setImageDrawable(activity.getResources()
							.getDrawable(records.getIO3()));
				}
				else
				{
					ib_io3.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.no_image1));
				}
				return true;
			}

		});

		// Same pick and clear pattern, for the fourth slot.
		ib_io4.setOnClickListener(new ImageButton.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				new ShowIconSelectDialog(activity, new SelectIconListener()
				{
					@Override
					public void actionSelect(int image)
					{
						records.setIO4(image);
						if (records.getIO4() != -1 && records.getIO4() != 0)
						{
							ib_io4.setImageDrawable(activity.getResources()
									.getDrawable(records.getIO4()));
						}
						else
						{
							ib_io4.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.no_image1));
						}
					}

					@Override
					public void actionCancel()
					{
					}
				}).DoAction();
			}
		});

		ib_io4.setOnLongClickListener(new ImageButton.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				records.setIO4(-1);

				if (records.getIO4() != -1 && records.getIO4() != 0)
				{
					ib_io4.setImageDrawable(activity.getResources()
							.getDrawable(records.getIO4()));
				}
				else
				{
					ib_io4.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.no_image1));
				}
				return true;
			}

		});

		// Keeps the IO buttons' enabled state tied to the checkbox, including when setDataOnScreen
		// sets the saved value.
		cb_machine_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						setEnabledIO(isChecked);
					}

				});

		cb_message_listener.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						setEnabledMessage(isChecked);
					}

				});

		// Opens the vehicle picker in SETTINGS mode; a failure leaves the current choice
		// untouched.
		bt_selected_vehicle.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new ShowSelectVehicleDialog(activity, sqlitedb,
						ShowSelectVehicleDialog.ShowSelectVehicleDialogType.SETTINGS,
						new ActionCompleteVehicleListener()
				{
					@Override
					public void actionFailed(String obtainVehiclesListErrorMessage)
					{
					}

					@Override
					public void actionCompleted(VehicleRecordDB vehicle)
					{
						bt_selected_vehicle.setText(vehicle
								.getPlate_number());
						
						// The id stored for the vehicle is its activation key, and VehicleR keeps
						// the full record for setDataOnScreen.
						records.setVehicleId(vehicle.getActivation_key());
						records.VehicleR = vehicle;
					}
				}).DoAction();
			}
		});

		// Resets to the -2 no-vehicle marker with an empty record; returning true consumes the
		// long press so no click follows.
		bt_selected_vehicle.setOnLongClickListener(new Button.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				bt_selected_vehicle.setText("Izberite vozilo");
				records.setVehicleId(-2);
				records.VehicleR = new VehicleRecordDB();
				
				return true;
			}
		});

		bt_selected_vehicle_group
				.setOnClickListener(new Button.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						new ShowSelectVehicleGroupDialog(activity, sqlitedb,
								new ActionCompleteVehicleGroupListener()
						{
							@Override
							public void actionFailed(
									String obtainVehicleListErrorMessage)
							{
							}

							@Override
							public void actionCompleted(
									VehicleGroupRecordDB vehicle_group)
							{
								bt_selected_vehicle_group
										.setText(vehicle_group.Label);

								// The group is stored by its ServerId; a non-negative id makes
								// setDataOnScreen show VehicleGroupR's label.
								records.setVehicleGroupId(vehicle_group.ServerId);
								records.VehicleGroupR = vehicle_group;
							}
						}).DoAction();
					}
				});

		// Resets the group to -2, which setDataOnScreen treats as none because it is negative.
		bt_selected_vehicle_group
				.setOnLongClickListener(new Button.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						bt_selected_vehicle_group.setText("Ni izbrana skupina");
						records.setVehicleGroupId(-2);
						records.VehicleGroupR = new VehicleGroupRecordDB();

						return true;
					}
				});

		// A long press on this label asks for confirmation and then deletes every stored vehicle
		// message from sqlitedb; No does nothing.
		tv_vehicle.setOnLongClickListener(new TextView.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						activity);
	 
				alertDialogBuilder
					.setMessage("Ali želite izbrisati vsa sporočila?");
	 
				alertDialogBuilder.setPositiveButton("Da",new DialogInterface.OnClickListener()
				{
						@Override
						public void onClick(DialogInterface dialog,int id)
						{
							VehicleMessagesRecord.DeleteALL(sqlitedb);
						}
				});
	 
				alertDialogBuilder.setNegativeButton("Ne",new DialogInterface.OnClickListener()
				{
						@Override
						public void onClick(DialogInterface dialog,int id)
						{
						}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

				return true;
			}
		});

		// Nothing is saved when validate fails; validate shows its own toast and the dialog stays
		// open.
		confirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (validate())
				{
					// Both parseInt calls here cannot fail, because validate has just parsed the
					// same texts.
					records.setRefreshTime(Integer.parseInt(refresh_time
							.getText().toString()));
					records.setMachineStatus(cb_machine_status.isChecked() ? 1
							: 0);
					records.setMessageListener(cb_message_listener.isChecked() ? 1
							: 0);
					records.setMessageLoadTime(Integer
							.parseInt(message_load_time.getText().toString()));
					
					// The record is stored and written to the database before the dashboard is
					// updated.
					ApplicationSettingsRecord.setAppSettings(records);
					ApplicationSettingsRecord.UpdateDriverApplicationSetting(
							sqlitedb, records);
					
					
					// Applies the message listener flag to the dashboard's message view right
					// away.
					if(records.getMessageListener()==1)
					{
						Dashboard.instance.messages.setVisibility(View.VISIBLE);
					}
					else
					{
						Dashboard.instance.messages.setVisibility(View.GONE);
					}

					Dialog.cancel();
				}
			}
		});

		closeWindow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only dismisses the dialog; values already set on records by the listeners are
				// not reverted here.
				Dialog.cancel();
			}
		});
	}

	/**
	 * Checks the two number fields and returns false with a toast if either is invalid.
	 */
	public boolean validate()
	{
		boolean result = true;
		String error = "";

		int LimitValue;

		try
		{
			LimitValue = Integer.parseInt(refresh_time.getText().toString());
		}
		catch (NumberFormatException ex)
		{
			// Empty or non-numeric text counts as 0, so it fails the 15-second minimum below.
			LimitValue = 0;
		}

		// Example: refresh "10" gives 10 < 15, so the minimum error is set; "15" passes.
		if (LimitValue < 15)
			error = "Spodnja meja ne sme biti manjša od 15 sekund!";

		try
		{
			Integer.parseInt(message_load_time.getText().toString());
		}
		catch (NumberFormatException ex)
		{
			// This overwrites any refresh error, so with refresh "10" and load "abc" only the
			// load-time message is shown.
			error = activity.getString(R.string.error) + ": " + activity.getString(R.string.settings_message_load_time);
		}

		// Any non-empty error fails validation.
		if (!error.equals(""))
			result = false;

		if (result == false)
			Toast.makeText(activity, error, Toast.LENGTH_LONG).show();

		return result;
	}
}
