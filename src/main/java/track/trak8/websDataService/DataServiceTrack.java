/*
 * Wraps calls to a SOAP web service: each public static method packs its arguments into a list of
 * Tuples named by one of the parameter-name arrays and calls WSConnection.CallWS with the SOAP
 * action (NAMESPACE plus operation name), the operation name, the namespace and an endpoint. Each
 * child property of the returned SoapObject is then turned into a record, a hash map or a grouped
 * record list. All methods share the static wsHandler field, and each call replaces it with a
 * fresh WSConnection before use. In the methods that call the service, a null reply or any
 * exception thrown inside the method ends in a null return, so callers must treat null as failure
 * rather than as an empty result.
 */
package track.trak8.websDataService;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

import track.trak8.UI.R;
import track.trak8.UI.Vehicle.VehicleRecordDB;
import track.trak8.UI.VehicleGroup.VehicleGroupItemListResult;
import track.trak8.UI.VehicleGroup.VehicleGroupRecordDB;
import track.trak8.converter.NumberConverter;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.record.InfoLogRecord;
import track.trak8.record.User;
import track.trak8.record.VehicleCardRecord;
import track.trak8.track.util.Tuples;
import track.trak8.track.vehicleData.VehicleEventRecord;
import track.trak8.track.vehicleData.VehicleEventRecord.VehicleEventType;
import track.trak8.track.vehicleData.VehicleLocation;
import track.trak8.track.vehicleData.VehicleMessagesRecord;
import track.trak8.track.vehicleData.VehicleRecord;
import track.trak8.util.DateTimeHelper;
import track.trak8.util.TimeSpan;
import track.trak8.websConnection.Message;
import track.trak8.websConnection.WSConnection;

public class DataServiceTrack
{
     /**
      * Shared by every method; each call overwrites it with a new connection immediately before
      * calling, and no state is kept in it between calls.
      */
     static WSConnection wsHandler;
     /**
      * Concatenated with an operation name to form the SOAP action, e.g. NAMESPACE +
      * "GetVehicleListWithIO"; URL is the endpoint for every call except LoadVehicleList, which
      * passes its own endpoint.
      */
     static String NAMESPACE = "http://mobile.service.example/";
     static String URL = "http://mobile.service.example/MainService.asmx";
     
     /**
      * Used by GetVehicleListOld2, while GetVehicleList calls the "WithIO" operation; both send
      * the same two parameter names.
      */
     static String METHOD_NAME_GETVEHICLELIST_OLD2 = "GetVehicleList";
     static String METHOD_NAME_GETVEHICLELIST= "GetVehicleListWithIO";
     /**
      * The order of names here must match the order in which the methods add values, since index 0
      * and index 1 are paired with the arguments by position.
      */
     static String[] wsGetVehicleListParamNames = {"companyID" ,"vehicleGroup"};
     
     static String METHOD_NAME_GETVEHICLESLOCATIONLIST = "GetVehiclesLocationList2";
     /**
      * GetVehiclesLocationList fills these four in this order, sending toDate as an empty string
      * and module as 1.
      */
     static String[] wsGetVehiclesLocationList = {"key" ,"fromDate", "toDate", "module"};
     
     /**
      * Same operation string as METHOD_NAME_GETVEHICLELIST_OLD2; GetAllVehicles returns the parsed
      * VehicleRecord objects instead of hash maps.
      */
     static String METHOD_NAME_GETALLVEHICLES = "GetVehicleList";
     static String[] wsGetAllVehiclest = {"companyID" ,"vehicleGroup"};
     
     static String METHOD_NAME_GetVehicleEventLogRecordSet = "GetVehicleEventLogRecordSet";
     static String[] wsGetVehicleEventLogRecordSet = {"activationKey","date"};
     
     static String METHOD_NAME_sendFMIMessage= "SendFMIMessage";
     static String[] wssendFMIMessage = {"activationKey","text"};
     
     static String METHOD_NAME_sendSMSMessage= "sendFMIMessage";
     static String[] wssendSMSMessage = {"activationKey","message"};
              
     static String METHOD_NAME_GETALLMESSAGELIST = "GetAllMessageList"; 
     /**
      * Sent in this order by both getAllMessageList variants: key, channel number, search text,
      * company.
      */
     static String[] wsGetAllMessageListParamNames = {"activationKey" ,"channel","searchText","companyID"};
     
     static String METHOD_NAME_GetVehicleCardRecord = "GetVehicleCardRecord";
     static String[] wsGetVehicleCardRecord = {"activationKey"};
     
     
     static String METHOD_NAME_LOADVEHICLELIST= "LoadVehicleList";
     static String[] wsLoadVehicleListParamNames = {"companyID"};
     
     static String METHOD_NAME_LOADVEHICLEGROUPLIST= "GetVehicleGroupItemList";
     static String[] wsLoadVehicleGroupListParamNames = {"companyID"};
     /**
      * Vrne seznam vozil iz web servisa kot HashMap zapise
      * 
      * @param companyID
      * @param vehicleGroup
      */
     public static ArrayList<HashMap<String , String>>  GetVehicleList(long companyID, long vehicleGroup)
     {       
          // Stays null when CallWS returns null, so the caller can tell "no reply" apart from a
          // reply with no matching vehicles (an empty list).
          ArrayList<HashMap<String , String>> listItem = null;
          try 
          {
               ArrayList<Tuples> list = new ArrayList<Tuples>();
               list.add(new Tuples(wsGetVehicleListParamNames[0], companyID));
               list.add(new Tuples(wsGetVehicleListParamNames[1], vehicleGroup));
               wsHandler = new WSConnection();
               SoapObject result = wsHandler.CallWS(VehicleRecord.class, list, (NAMESPACE + METHOD_NAME_GETVEHICLELIST), METHOD_NAME_GETVEHICLELIST, NAMESPACE, URL);            
               if(result != null)
               {
            	   listItem = new ArrayList<HashMap<String , String>>();
                    // Each child property of the reply is one vehicle; children for which Create
                    // returns null are skipped.
                    for (int i = 0; i < result.getPropertyCount(); i++) 
                    {
                    	VehicleRecord v  = VehicleRecord.Create((SoapObject) result.getProperty(i));
                    	if(v != null)
                    	{
	                    	// The group filter applies only when app settings exist, carry a group
	                    	// record and have a group id above 0; otherwise every vehicle goes
	                    	// straight to the tracked filter below.
	                    	if(ApplicationSettingsRecord.getAppSettings() != null && ApplicationSettingsRecord.getAppSettings().VehicleGroupR != null && ApplicationSettingsRecord.getAppSettings().getVehicleGroupId() > 0)
	                    	{
	                    		// VehicleListSTR is a comma-separated list of keys; the leading
	                    		// comma and the commas around the key make only whole keys match,
	                    		// e.g. with "12,345," the text ",12,345," contains ",345," but not
	                    		// ",34,". A key matches only if a comma follows it in
	                    		// VehicleListSTR.
	                    		if(("," + ApplicationSettingsRecord.getAppSettings().VehicleGroupR.VehicleListSTR).contains("," + v.getKey() + ","))
	                    		{
	                    			// A ShowNotTrackedvehicle setting of 0 keeps only vehicles
	                    			// whose IsTracked is 1; any other value keeps every vehicle,
	                    			// tracked or not.
	                    			if(User.getLoginUser().getShowNotTrackedvehicle() == 0 && v.getIsTracked() == 1)
			                        	listItem.add(v.ToHashMap());
			                        else if(User.getLoginUser().getShowNotTrackedvehicle() != 0)
			                        	listItem.add(v.ToHashMap());
	                    		}	                    		
	                    	}
	                        else
	                        {
	                        	if(User.getLoginUser().getShowNotTrackedvehicle() == 0 && v.getIsTracked() == 1)
		                        	listItem.add(v.ToHashMap());
		                        else if(User.getLoginUser().getShowNotTrackedvehicle() != 0)
		                        	listItem.add(v.ToHashMap());
	                        }
                    	}	
                    }
               }
               return listItem;
          } catch (Exception e) 
          {            
              e.printStackTrace();
              Log.e("Error", "GetVehicleList crash");
              return null;
          }
     }
     
     
     /**
      * Same request and parsing as GetVehicleList but against the "GetVehicleList" operation, and
      * only the tracked filter is applied, with no vehicle-group filter.
      */
     public static ArrayList<HashMap<String , String>>  GetVehicleListOld2(long companyID, long vehicleGroup)
     {       
		ArrayList<HashMap<String, String>> listItem = null;
          try 
          {
               ArrayList<Tuples> list = new ArrayList<Tuples>();
               list.add(new Tuples(wsGetVehicleListParamNames[0], companyID));
               list.add(new Tuples(wsGetVehicleListParamNames[1], vehicleGroup));
               wsHandler = new WSConnection();
               SoapObject result = wsHandler.CallWS(VehicleRecord.class, list, (NAMESPACE + METHOD_NAME_GETVEHICLELIST_OLD2), METHOD_NAME_GETVEHICLELIST_OLD2, NAMESPACE, URL);
			   if (result != null) 
			   {
				   listItem = new ArrayList<HashMap<String, String>>();
				   for (int i = 0; i < result.getPropertyCount(); i++) 
				   {
					   VehicleRecord v = VehicleRecord
								.Create((SoapObject) result.getProperty(i));
					   if(v != null)
					   {
						   if(User.getLoginUser().getShowNotTrackedvehicle() == 0 && v.getIsTracked() == 1)
							listItem.add(v.ToHashMap());
						   else if(User.getLoginUser().getShowNotTrackedvehicle() != 0)
							listItem.add(v.ToHashMap());
					   }
				   }
			   }
               return listItem;
          } catch (Exception e) 
          {            
              e.printStackTrace();
              Log.e("Error", "GetVehicleList crash");
              return null;
          }
     }
     
     
     /**
      * Dohvati seznam dogodkov pri posameznem voznem objektu za določen dan
      * @param activationKey
      * @param date
      */
     public static ArrayList<HashMap<String, String>>  GetEvenLogList(long activationKey, String date)
   {      
    ArrayList<HashMap<String, String>> listItem = null;
    
    try 
    {
         ArrayList<Tuples> list = new ArrayList<Tuples>();
         list.add(new Tuples(wsGetVehicleEventLogRecordSet[0], activationKey));
         list.add(new Tuples(wsGetVehicleEventLogRecordSet[1], date));
         wsHandler = new WSConnection();
         SoapObject result = wsHandler.CallWS(VehicleEventRecord.class, list, (NAMESPACE + METHOD_NAME_GetVehicleEventLogRecordSet), METHOD_NAME_GetVehicleEventLogRecordSet, NAMESPACE, URL);   
 
         if(result != null)
         {
         	listItem = new ArrayList<HashMap<String, String>>();
         	
         	
         	// Replaces the shared static InfoLogRecord.logInfo with a new instance whenever a
         	// reply arrives, so whatever it held from an earlier call is lost.
         	InfoLogRecord.logInfo = new InfoLogRecord();
         	
         	// A synthetic summary row with fixed labels and a transparent icon, typed MOVE; it
         	// accumulates totals over the MOVE events and is appended after all real events.
         	VehicleEventRecord sum = new VehicleEventRecord();
     	   sum.setTypeIconPath(String.valueOf(R.drawable.transparent));
     	   sum.setToTimeShort(" vožnja");
     	   sum.setFromTimeShort("Skupaj");
     	   sum.setSelectedImage(String.valueOf(R.drawable.transparent));
     	   sum.type = VehicleEventType.MOVE.getType();
     	   
     	   // Single-letter fields give no zero padding, so a time of seven hours, four minutes and
     	   // nine seconds is written as "7:4:9".
     	   SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy H:m:s");
     	   
              for (int i = 0; i < result.getPropertyCount(); i++) 
              {
             	 VehicleEventRecord ve   = VehicleEventRecord.Create((SoapObject) result.getProperty(i));
             	 
             	 // Only MOVE events feed the summary: e.g. moves of 3.5 km/600 s and 1.5 km/300 s
             	 // give 5.0 km and 900 s. The position and GPS time are overwritten each time, so
             	 // they end as the last MOVE event's location and end time.
             	 if(ve.type == VehicleEventType.MOVE.getType())
             	 {
	             	 sum.distanceDouble += ve.distanceDouble;
	             	 sum.durationLong += ve.durationLong;
	             	 
	             	sum.GPSlocation.setLatitude(ve.GPSlocation.getLatitude());
	             	sum.GPSlocation.setLongitude(ve.GPSlocation.getLongitude());
	             	 sum.GPSlocation.setGpsTime(sdf.format(ve.toTimeDate));
             	 }
             	 
                      // Every event, MOVE or not, is added in reply order, before the summary row.
                      listItem.add(ve.ToHashMap());
              }
               
              // durationLong is a count of seconds, converted to an hours string by
              // DateTimeHelper; the distance gets "km" appended after NumberConverter formats it.
              sum.setDistance(NumberConverter.toString(sum.distanceDouble) + "km");
              sum.setSumTime(DateTimeHelper.secundToHourWithSecundString(sum.durationLong));
              // The summary row is always the last item; with no MOVE events it carries zero
              // totals.
              listItem.add(sum.ToHashMap());
         }
         return listItem;
    } 
    catch (Exception e) 
    {            
        e.printStackTrace();
        Log.i("Error", "GetVehicleList crash");
        return null;
    }
   }


     
     /**
      * Dohvati lokacije vozila
      * @param ActivationKey
      * @param lastDownloadedDate
      */
     public static ArrayList<VehicleLocation>  GetVehiclesLocationList(long ActivationKey, String lastDownloadedDate)
     {       
          ArrayList<VehicleLocation> listItem = null;
          
          try 
          {
               ArrayList<Tuples> list = new ArrayList<Tuples>();
               list.add(new Tuples(wsGetVehiclesLocationList[0], ActivationKey));
               list.add(new Tuples(wsGetVehiclesLocationList[1], lastDownloadedDate));
               // toDate is left empty and module is fixed at 1.
               list.add(new Tuples(wsGetVehiclesLocationList[2], ""));
               list.add(new Tuples(wsGetVehiclesLocationList[3], 1));
               wsHandler = new WSConnection();
             
               SoapObject result = wsHandler.CallWS(VehicleLocation.class, list, (NAMESPACE + METHOD_NAME_GETVEHICLESLOCATIONLIST), METHOD_NAME_GETVEHICLESLOCATIONLIST, NAMESPACE, URL);            
               if(result != null)
               {
                    listItem = new ArrayList<VehicleLocation>();
                    
                    // The same pattern is used to parse lastDownloadedDate and to format each
                    // point's time, so the output text has the same shape as the input.
                    SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy H:m:s");
                    Date dat = new Date();
         			try 
         			{
         				// Only the day part of this parsed value is kept, since the loop
         				// overwrites the hours, minutes and seconds for every point; if parsing
         				// fails, dat keeps the current date and time and the loop still runs.
         				dat = sdf.parse(lastDownloadedDate);
         			} 
         			catch (Exception b) 
         			{
         				b.printStackTrace();
         				Log.i("Status", "Crash Datetime converting");
         			}
         			
                    for (int i = 0; i < result.getPropertyCount(); i++) 
                    {
                    	
                    	// Each child holds three numeric values at properties 0 to 2 followed by a
                    	// time of day in seconds at property 3.
                    	SoapObject tmp = (SoapObject) result.getProperty(i);
                    	
                    	
                    	// property 3 holds the time of day in seconds
                    	TimeSpan te = TimeSpan.fromSeconds(Long.parseLong(tmp.getProperty(3).toString()));
                    	
                    	// The same Date object is reused for every point, so each point gets the
                    	// day from lastDownloadedDate combined with its own time of day, and is
                    	// formatted before the next point changes it.
                    	dat.setHours(te.getHours());
                    	dat.setMinutes(te.getMinutes());
                    	dat.setSeconds(te.getSeconds());
                    	
                    	
                    	VehicleLocation vl = new VehicleLocation(
                    			Double.parseDouble(tmp.getProperty(0).toString()),
                    			Double.parseDouble(tmp.getProperty(1).toString()),
                    			Double.parseDouble(tmp.getProperty(2).toString()),
                    			sdf.format(dat)
                    			);
                    	// skip points without a valid position
                    	if(vl.getLatitude() != 0 && vl.getLongitude() != 0)
                    	{
                    		// A point is dropped if either coordinate is exactly 0, so the
                    		// returned list can hold fewer points than the reply.
                    		listItem.add(vl);
                    	}
                   }
              }
              return listItem;
         } 
         catch (Exception e) 
	     {           
	             e.printStackTrace();
	             return null;
	     }
     }


     /**
      * VrneSeznam vseh vozil
      */
     public static ArrayList<VehicleRecord>  GetAllVehicles(long companyID, long vehicleGroup)
     {       
          // Unlike GetVehicleList, no group or tracked filter is applied; every non-null
          // VehicleRecord is returned. A null reply makes getPropertyCount throw, which ends in
          // the catch and a null return.
          ArrayList<VehicleRecord> listItem = null;
          try 
          {
               ArrayList<Tuples> list = new ArrayList<Tuples>();
               list.add(new Tuples(wsGetAllVehiclest[0], companyID));
               list.add(new Tuples(wsGetAllVehiclest[1], vehicleGroup));
               Log.i("Status", "calling web service GetAllVehicles");
               wsHandler = new WSConnection();
               SoapObject result = wsHandler.CallWS(VehicleRecord.class, list, (NAMESPACE + METHOD_NAME_GETALLVEHICLES), METHOD_NAME_GETALLVEHICLES, NAMESPACE, URL);            
               listItem = new ArrayList<VehicleRecord>();
               for (int i = 0; i < result.getPropertyCount(); i++) 
               {
                       VehicleRecord vr = VehicleRecord.Create((SoapObject) result.getProperty(i));
                       if(vr != null)
                    	   listItem.add(vr);
               }
               return listItem;
          } catch (Exception e) 
          {           
              e.printStackTrace();
              return null;
          }
     
     }
     /**
      * Send a message to a tracker
      * @param ActivationKey
      * @param message message
      */
     public static String sendFMIMessage(long ActivationKey, String message)
     {
          // Overwritten on every path, so the method returns either the reply text or null, never
          // this empty string.
          String tmpRes = "";
         
         try 
         {
              ArrayList<Tuples> list = new ArrayList<Tuples>();
              list.add(new Tuples(wssendFMIMessage[0], ActivationKey));
              list.add(new Tuples(wssendFMIMessage[1], message));
              // Logs the key and message joined with no separator.
              Log.i("ActivationKey", ActivationKey+message);
              wsHandler = new WSConnection();
              SoapObject result = wsHandler.CallWS(Message.class, list, (NAMESPACE + METHOD_NAME_sendFMIMessage), METHOD_NAME_sendFMIMessage, NAMESPACE, URL);   
              if(result == null)
              {
            	  tmpRes = null;
              }
              else
              {
            	  // Only the first property of the reply is read and taken as the message text.
            	  Message m = new Message(result.getProperty(0).toString());
            	  Log.i("Odgovor", m.getText());
            	  tmpRes = m.getText();
              }
         } catch (Exception e) 
         {           
             Log.i("Error", "GetVehicleList crash");
             tmpRes = null;
         }
         
        return tmpRes;
     }
     
     /**
      * Builds the parameters for an SMS message; no service call is made
      * @param ActivationKey
      * @param message message
      */
     public static String sendSMSMessage(long ActivationKey, String message)
     {
          // Nothing else assigns this, so the method returns "" unless building the list throws,
          // in which case it returns null.
          String tmpRes = "";
     
         
         try 
         {
              ArrayList<Tuples> list = new ArrayList<Tuples>();
              list.add(new Tuples(wssendSMSMessage[0], ActivationKey));
              list.add(new Tuples(wssendSMSMessage[1], message));
                
         } catch (Exception e) 
         {
         
             Log.i("Error", "GetVehicleList crash 12");
             tmpRes = null;
         }
         
        return tmpRes;
     }
     
     
   /**
    * Fetches all messages for a key, channel and search text, sorts them by date, and returns them
    * as hash maps for display.
    */
   public static ArrayList<HashMap<String, String>> getAllMessageList(long activationKey, int channel, String searchText, long companyID)
   {
       ArrayList<HashMap<String, String>> listItem = null;
       Log.i("activationKey", activationKey + " " + channel + " " + companyID);
       try
       {
           ArrayList<Tuples> list = new ArrayList<Tuples>();
           list.add(new Tuples(wsGetAllMessageListParamNames[0], activationKey));
           list.add(new Tuples(wsGetAllMessageListParamNames[1], channel));
           list.add(new Tuples(wsGetAllMessageListParamNames[2], searchText));
           list.add(new Tuples(wsGetAllMessageListParamNames[3], companyID));
           wsHandler = new WSConnection();
           SoapObject result = wsHandler.CallWS(VehicleRecord.class, list, (NAMESPACE + METHOD_NAME_GETALLMESSAGELIST), METHOD_NAME_GETALLMESSAGELIST, NAMESPACE, URL);
           if (result != null)
           {
               List<VehicleMessagesRecord> listMessages = new ArrayList<VehicleMessagesRecord>();
               for (int i = 0; i < result.getPropertyCount(); i++)
               {
                   VehicleMessagesRecord vlc = VehicleMessagesRecord.Create((SoapObject) result.getProperty(i));
                   
                   listMessages.add(vlc);
               }
               // Sorts by getDateD in ascending order; Collections.sort is stable, so messages
               // with equal dates keep their reply order before the list is reversed below.
               Collections.sort(listMessages, new Comparator<VehicleMessagesRecord>() 
               {
                  
            	   public int compare(VehicleMessagesRecord class1, VehicleMessagesRecord class2)
                   {
                       return class1.getDateD().compareTo(class2.getDateD());
                   }
               });
               
               // Created only when a reply arrived; a null reply leaves listItem null.
               listItem = new ArrayList<HashMap<String, String>>();
               
               // newest messages first
               for (int i = listMessages.size() - 1; i >= 0; i--)
               {
                   listItem.add(listMessages.get(i).ToHashMap());
               }
           }
           return listItem;
       }
       catch (Exception e)
       {
           e.printStackTrace();
           Log.i("Error", "GetMessageList crash");
           return null;
       }
   }

   /**
    * Same request and ascending date sort as getAllMessageList, but returns the record objects
    * themselves, oldest first, with no reversal and no conversion to hash maps.
    */
   public static List<VehicleMessagesRecord> getAllMessageList2(long activationKey, int channel, String searchText, long companyID)
   {
       List<VehicleMessagesRecord> listMessages = null;
       Log.i("activationKey", activationKey + " " + channel + " " + companyID);
       try
       {
           ArrayList<Tuples> list = new ArrayList<Tuples>();
           list.add(new Tuples(wsGetAllMessageListParamNames[0], activationKey));
           list.add(new Tuples(wsGetAllMessageListParamNames[1], channel));
           list.add(new Tuples(wsGetAllMessageListParamNames[2], searchText));
           list.add(new Tuples(wsGetAllMessageListParamNames[3], companyID));
           wsHandler = new WSConnection();
           SoapObject result = wsHandler.CallWS(VehicleRecord.class, list, (NAMESPACE + METHOD_NAME_GETALLMESSAGELIST), METHOD_NAME_GETALLMESSAGELIST, NAMESPACE, URL);
           if (result != null)
           {
               listMessages = new ArrayList<VehicleMessagesRecord>();
               for (int i = 0; i < result.getPropertyCount(); i++)
               {
                   VehicleMessagesRecord vlc = VehicleMessagesRecord.Create((SoapObject) result.getProperty(i));
                   
                   listMessages.add(vlc);
               }
               Collections.sort(listMessages, new Comparator<VehicleMessagesRecord>() 
               {
                  
            	   public int compare(VehicleMessagesRecord class1, VehicleMessagesRecord class2)
                   {
                       return class1.getDateD().compareTo(class2.getDateD());
                   }
               });
           }
           return listMessages;
       }
       catch (Exception e)
       {
           e.printStackTrace();
           Log.i("Error", "GetMessageList crash");
           return null;
       }
   }
   
    public static VehicleCardRecord GetVehicleCardRecord(long activationKey)
    {

        // This initial empty record is replaced on every path: by null on a null reply or an
        // exception, otherwise by a record built from the whole reply object rather than from one
        // of its children.
        VehicleCardRecord res = new VehicleCardRecord();
        
        try
        {
            ArrayList<Tuples> list = new ArrayList<Tuples>();
            // Sends the name "activationKey" taken from the FMI parameter array; it is the same
            // text as wsGetVehicleCardRecord[0].
            list.add(new Tuples(wssendFMIMessage[0], activationKey));

            wsHandler = new WSConnection();
            SoapObject result = wsHandler.CallWS(VehicleCardRecord.class, list, (NAMESPACE + METHOD_NAME_GetVehicleCardRecord), METHOD_NAME_GetVehicleCardRecord, NAMESPACE, URL);
            if (result == null)
            {
            		res = null;
            }
            else
            {
            	res = VehicleCardRecord.Create(result);
                
            }
        }
        catch (Exception e)
        {
            Log.i("Error", "GetVehicleList crash");
            res = null;
        }

        return res;
    }
    
    
    public static ArrayList<VehicleRecordDB> LoadVehicleList(int companyId)
    {
    	 ArrayList<VehicleRecordDB> result = null;
        try 
        {
        	
            ArrayList<Tuples> list = new ArrayList<Tuples>();
            list.add(new Tuples(wsLoadVehicleListParamNames[0], companyId));
            Log.i("Status", "calling web service LoadVehicleList");
           
            wsHandler = new WSConnection();
            // This call goes to the DriverService.asmx endpoint, not to URL.
            SoapObject vehicleListSoap = wsHandler.CallWS(VehicleRecordDB.class, list, (NAMESPACE + METHOD_NAME_LOADVEHICLELIST), METHOD_NAME_LOADVEHICLELIST, NAMESPACE, "http://mobile.service.example/DriverService.asmx"); 
            result =  new  ArrayList<VehicleRecordDB>();
                        
            for (int i = 0; i < vehicleListSoap.getPropertyCount(); i++) 
            {
            	// One VehicleRecordDB is built per child property and added in reply order.
            	VehicleRecordDB vsr = VehicleRecordDB.Create((SoapObject) vehicleListSoap.getProperty(i)); 
            	result.add(vsr);       
            }
        } catch (Exception e) 
        {           
        	// String.valueOf turns a null exception message into "null", so the log call always
        	// gets a non-null string.
        	Log.i("LoadVehicleList ws call exception", String.valueOf(e.getMessage()));
            result = null;
        }  
        return result;
    }
    
    /**
     * The reply is a flat list of group–vehicle pairs; this method folds them into one
     * VehicleGroupRecordDB per ServerId, each holding the activation keys of its vehicles.
     */
    public static ArrayList<VehicleGroupRecordDB> LoadVehicleGroupList(int companyId)
    {
    	ArrayList<VehicleGroupRecordDB> result = null;
    	try 
        {
            ArrayList<Tuples> list = new ArrayList<Tuples>();
            list.add(new Tuples(wsLoadVehicleGroupListParamNames[0], companyId));
            Log.i("Status", "calling web service LoadVehicleGroupList");
           
            wsHandler = new WSConnection();
            SoapObject vehicleGroupItemListSoap = wsHandler.CallWS(VehicleRecordDB.class, list, (NAMESPACE + METHOD_NAME_LOADVEHICLEGROUPLIST), METHOD_NAME_LOADVEHICLEGROUPLIST, NAMESPACE, URL); 
            result =  new  ArrayList<VehicleGroupRecordDB>();  
                        
            for (int i = 0; i < vehicleGroupItemListSoap.getPropertyCount(); i++) 
            {
            	VehicleGroupItemListResult vgi = VehicleGroupItemListResult.Create((SoapObject) vehicleGroupItemListSoap.getProperty(i)); 
            	
            	// Linear search over the groups built so far, e.g. pairs (7,A), (7,B), (9,C) give
            	// two groups: 7 holding A then B, and 9 holding C. The cost grows with pairs ×
            	// groups.
            	boolean isAlreadyStored = false;
            	
            	for(int j = 0; j < result.size(); j++)
            	{
            		if(result.get(j).ServerId == vgi.ServerId)
            		{
            			isAlreadyStored = true;
            			result.get(j).addVehicle(vgi.ActivationKey);
            		}
            	}
            	
            	if(!isAlreadyStored)
            	{
            		// The group is created with its label and its first vehicle; later pairs with
            		// the same ServerId only add vehicles to it.
            		VehicleGroupRecordDB tmpVG = VehicleGroupRecordDB.getNewRecord(vgi.ServerId, vgi.Label, vgi.ActivationKey);
            		
            		result.add(tmpVG);
            	}
            	            	
            }
        } 
    	catch (Exception e) 
        { 
            Log.i("LoadVehicleGroupList ws call exception", String.valueOf(e.getMessage()));
            result = null;
        }
    	
    	return result;
    }
     
}
