/*
 * Renders VehicleMessagesRecord rows with a view holder, choosing status and channel icons and a
 * yellow background for unread messages. The mark-read control stays visible only for messages not
 * sent by the current vehicle and not yet read. The constructor looks up the current vehicle from
 * the id in application settings, and getView compares each sender with that vehicle's plate
 * number. A tap on the control marks one message read in SQLite. A long press asks for
 * confirmation and then marks all of them read. Both paths refresh
 * ShowMessageDialog.DefaultInstance.
 */
package track.trak8.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import track.trak8.UI.Message.ShowMessageDialog;
import track.trak8.UI.R;
import track.trak8.UI.Vehicle.VehicleRecordDB;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.track.vehicleData.VehicleMessagesRecord;
import track.trak8.track.vehicleData.VehicleMessagesRecord.VehicleMessagesStatus;
import track.trak8.util.DateTimeHelper;

public class Message2RecordAdapter extends ArrayAdapter<VehicleMessagesRecord> {

  /**
   * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
   */
  class ViewHolder {
    TextView tv_message_sender;
    TextView tv_message_reciver;
    ImageView iv_read;
    TextView tv_message_date_sent;
    LinearLayout ll_background;
    TextView tv_message_body;
    LinearLayout ll_readed;
    ImageView iv_readed;
    ImageView iv_inbox;
    
 
  }

  SQLiteDatabase sqlitedb;
  ArrayList<MessageRecordAdapter> listItem;

  public Message2RecordAdapter(Context context, ArrayList<VehicleMessagesRecord> activities,
      SQLiteDatabase sqlitedb) {
    super(context, R.layout.row_messege_item, activities);
    this.sqlitedb = sqlitedb;
    // The vehicle is looked up once per adapter. getView reads its plate number for every row, so
    // this lookup has to find a vehicle.
    vehicle = VehicleRecordDB
        .getVehicleByActivationKey(sqlitedb, ApplicationSettingsRecord.getAppSettings().getVehicleId());
  }

  VehicleRecordDB vehicle;
  @Override
  public View getView(int position, View view, ViewGroup parent) {

    // Get the data item for this position
    final VehicleMessagesRecord item = getItem(position);
    // Check if an existing view is being reused, otherwise inflate the view
    ViewHolder viewHolder;
    if (view == null) {
      viewHolder = new ViewHolder();
      view = LayoutInflater.from(getContext()).inflate(R.layout.row_messege_item, parent, false);
      viewHolder.iv_inbox = (ImageView) view.findViewById(R.id.mess_channel);
      viewHolder.iv_read = (ImageView) view.findViewById(R.id.mess_type);
      viewHolder.tv_message_sender = (TextView) view.findViewById(R.id.mess_textViewPlateNumber);
      viewHolder.tv_message_reciver = (TextView) view
          .findViewById(R.id.mess_TextViewMessegeReceiver);
      viewHolder.tv_message_date_sent = (TextView) view.findViewById(R.id.mess_TextViewTimeSend);
      viewHolder.ll_background = (LinearLayout) view.findViewById(R.id.ll_body_message);
      viewHolder.tv_message_body = (TextView) view.findViewById(R.id.mess_TextViewMessage);
      viewHolder.ll_readed = (LinearLayout) view.findViewById(R.id.ll_readed);
      viewHolder.iv_readed = (ImageView) view.findViewById(R.id.iv_readed);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    
    // Each bind starts with the control visible, because a recycled row may still have it hidden
    // from an earlier item.
    viewHolder.ll_readed.setVisibility(View.VISIBLE);
    // INSENDING shows the sending icon and UNREAD shows unread_small. READ shows ok and hides the
    // control, and any other status shows x.
    if (item.getStatus() == VehicleMessagesStatus.INSENDING.getType())
      viewHolder.iv_read.setImageResource(R.drawable.sending);
    else if (item.getStatus() == VehicleMessagesStatus.UNREAD.getType()) {
      viewHolder.iv_read.setImageResource(R.drawable.unread_small);
    } else if (item.getStatus() == VehicleMessagesStatus.READ.getType())
    {
        viewHolder.iv_read.setImageResource(R.drawable.ok);
           viewHolder.ll_readed.setVisibility(View.GONE);
    }
    else
      viewHolder.iv_read.setImageResource(R.drawable.x);
    // Channel 3 overrides the status icon with ok. Channels other than 1 to 3 leave iv_inbox with
    // whatever image the recycled row last had.
    if(item.getChannel()==2)
      viewHolder.iv_inbox.setImageResource(R.drawable.mesage_small);
    else if(item.getChannel()==1)
      viewHolder.iv_inbox.setImageResource(R.drawable.marker_smal);
    else if(item.getChannel()==3){
      viewHolder.iv_read.setImageResource(R.drawable.ok);
      viewHolder.iv_inbox.setImageResource(R.drawable.sms);}
    
    // Both branches set a background, so a recycled row does not keep the yellow one.
    if (item.getStatus() == VehicleMessagesStatus.UNREAD.getType())
      viewHolder.ll_background.setBackgroundResource(R.drawable.message_background_yellow);
    else
      viewHolder.ll_background.setBackgroundResource(R.drawable.message_background);
    // Populate the data into the template view using the data object
    viewHolder.tv_message_sender.setText(item.getSender());
    viewHolder.tv_message_reciver.setText(item.getReceiver());
    // Formatted as day.month.year hours:minutes in 24-hour time.
    viewHolder.tv_message_date_sent.setText(DateTimeHelper.convertDateToFormatString(item.getDateD(), "dd.MM.yyyy HH:mm"));
    viewHolder.tv_message_body.setText(item.getMessage());

    // The comparison ignores case, so a sender "ab-123" matches plate "AB-123" and the control is
    // hidden for messages this vehicle sent.
    if(item.getSender().toLowerCase().equals(vehicle.getPlate_number().toLowerCase()))
    {
      viewHolder.ll_readed.setVisibility(View.GONE);
    }
    else
    {
        // A received message whose readed flag is 1 gets the ok icon and a hidden control,
        // whatever status icon was chosen above.
        if (item.getReaded() == 1)
        {
            viewHolder.iv_read.setImageResource(R.drawable.ok);
            viewHolder.ll_readed.setVisibility(View.GONE);
        }
    }
    
    
    // Listeners are attached again on each bind, so the captured item always matches the row's
    // current position.
    viewHolder.iv_readed.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // The flag is set on the record before UpdateReaded receives it, and the dialog then
        // reloads its list.
        item.setReaded(1);
        VehicleMessagesRecord.UpdateReaded(sqlitedb, item);
        ShowMessageDialog.DefaultInstance.populate();
      }
    });
    
    viewHolder.iv_readed.setOnLongClickListener(new View.OnLongClickListener() {
      
      @Override
      public boolean onLongClick(View v) {
        
        // Building and showing the dialog is posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
 
    // set dialog message
    alertDialogBuilder
        .setMessage("Ali želite označiti vsa sporočila za prebrana?");
        // The positive button flags the long-pressed item and hands it to UpdateReadedAll. The
        // negative button only closes the dialog.
        alertDialogBuilder.setPositiveButton("Da",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    item.setReaded(1);
                    VehicleMessagesRecord.UpdateReadedAll(sqlitedb, item);
                    ShowMessageDialog.DefaultInstance.populate();
                  }
                });
        alertDialogBuilder.setNegativeButton("Ne",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                  }
                });

         
        
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The system alert window type does not depend on an activity window. The device must
        // grant the system alert window permission for show to succeed.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // show alert dialog
        alertDialog.show();
          

          }
        });
        // Returning true consumes the long press, so the tap listener does not also fire.
        return true;
      }
    });

    

    // Return the completed view to render on screen
    return view;
  }
}
