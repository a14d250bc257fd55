package com.meltaria.nfc_tasks.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.database.LogsDB;
import com.meltaria.nfc_tasks.database.TipoPuntoChequeoDB;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.LogApp;
import com.meltaria.nfc_tasks.modelo.PaisSeleccionado;
import com.meltaria.nfc_tasks.modelo.PuntoChequeo;
import com.meltaria.nfc_tasks.modelo.TipoPuntoChequeo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/*
 * Clase con algunas utilidades generales
 */
public class AppUtils {
	public static final String TIPO_LECTURA_QR = "QR";
	public static final String TIPO_LECTURA_NFC = "NFC";

	private static double AVERAGE_RADIUS_OF_EARTH = 6371;//KM
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	
	/*
	 * Obtiene la versión de la app
	 */
	public static String getAppVersion(Context context){
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returned only when the package lookup fails.
		return "v1.1";
	}

	/*
	 * Obtiene la ruta de una imagen desde la uri del content provider 
	 */
	public static String getPath(Activity context, Uri uri) {
		// A null uri gives null. Without a cursor, the uri's own path is returned.
		if(uri==null) return null;
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.managedQuery(uri, proj, null, null, null);
		if(cursor!=null){
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		}
		else res = uri.getPath();

		return res;
	}

	/*
	 * Obtiene la fecha/hora actual, en general
	 */
	public static String strDateNow(){
		Calendar cal = Calendar.getInstance();
		// Uses the device's default time zone, unlike strDateNowColombia.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(cal.getTime());
	}

	public static Uri getOutputMediaFileUri(int type){
		// Null, like getOutputMediaFile, when there is no file to point at.
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	private static File getOutputMediaFile(int type){

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "Gestiones");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()){
			// Callers get null when the directory cannot be created or the type is unknown.
			if (! mediaStorageDir.mkdirs()){
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
		} else if(type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}
	
	/*
	 * Obtiene el porcentaje de nivel de bateria actual
	 */
	public static int getBatteryLevel(Context context){
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

		// Integer division. For example, level 45 with scale 50 gives 90. If the extras are
		// missing, the defaults give 0.
		return (level*100/scale);
	}

	/*
	 * Calcula la distancia entre un punto y otro
	 */
	public static double calculateDistance(double latitudeA, double longitudeA, double latitudeB, double longitudeB) {

		double latDistance = Math.toRadians(latitudeA - latitudeB);
		double lngDistance = Math.toRadians(longitudeA - longitudeB);

		// Haversine formula. The result is in kilometres because the radius is in km. For example,
		// points 1 degree of latitude apart give about 111.2 km.
		double a = (Math.sin(latDistance / 2) * Math.sin(latDistance / 2))
				+ (Math.cos(Math.toRadians(latitudeA))) * (Math.cos(Math.toRadians(latitudeB)))
				* (Math.sin(lngDistance / 2)) * (Math.sin(lngDistance / 2));

		double c = 2 * (Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));

		return (AVERAGE_RADIUS_OF_EARTH * c);
	}

	/*
	 * Obtiene la hora en UTC -5 de colombia
	 */
	public static String strDateNowColombia(){
		TimeZone tz = TimeZone.getTimeZone("America/Bogota");
		Date now = Calendar.getInstance().getTime();
		SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    // The output uses Bogota time whatever the device zone is. For example, 15:00 UTC prints
	    // as 10:00.
	    formateador.setTimeZone(tz);
	    return formateador.format(now);
	}
	
	/*
	 * Obtiene los pixeles de acuerdo a la densidad de la pantalla
	 */
	public static int getPixels(int dp, Context context){
		// Get the screen's density scale
		final float scale = context.getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dp * scale + 0.5f);
	}
	
	/*
	 * Verifica si la hora está el automático
	 */
	public static boolean isTimeAuto(Context context) {
		int timeAutoStatus = 0, timeZoneAutoStatus = 0;
		try {
			timeAutoStatus = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// A missing setting counts as off. Both automatic time and automatic time zone must be on.
		if (timeAutoStatus == 0)
			return false;

		try {
			timeZoneAutoStatus = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		if (timeZoneAutoStatus == 0)
			return false;

		return true;
	}

	/*
	 * Procesa o trata en general la lectura de un código (ya sea QR o NFC)
	 */
	public static void procesarLecturaDeCodigo(Context context, final String tag_val, Asignacion obj_asignacion, String tipoLectura, final ListenerValidacionLecturaCodigo listener){
		// Every read is logged before any validation, including reads that match no point.
		LogsDB.getInstance(context).insert(new LogApp("Codigo leido: " + tag_val +" - ID Asignacion: " + obj_asignacion.getId() + ". Tipo lectura: "+tipoLectura, AppUtils.strDateNow(), LogApp.ACCION_CHECK_ASIGNACION, LogApp.MODULO_ASIGNACIONES));
		
		Toast.makeText(context.getApplicationContext(), "Tag leido: " + tag_val, Toast.LENGTH_SHORT).show();

		/*
		 * Si coincide con algún tag de punto de chequeo, se procede a continuar con el flujo
		 */
		final List<PuntoChequeo> puntosChequeo = obj_asignacion.getPuntosChequeo();
		boolean encontrado = false;
		PuntoChequeo puntoEncontrado = null;
		for(PuntoChequeo puntoChequeo:puntosChequeo){
			// The loop stops once one point is marked, so duplicate tags mark only the first
			// pending point.
			if(encontrado) break;

			// A tag that matches a point whose type does not allow this reading method ends the
			// whole read here. No point is marked, and the listener gets fallo instead of
			// completa. Only the read value is trimmed, and the comparison ignores case.
			if(tag_val.trim().equalsIgnoreCase(puntoChequeo.getTag()) && !AppUtils.codigoTipoLecturaValido(context, puntoChequeo, tipoLectura)){
				if(listener!=null) {
					LogsDB.getInstance(context).insert(new LogApp("Lectura " + tipoLectura + " no permitida para punto " + puntoChequeo.getDescripcion(), AppUtils.strDateNow(), LogApp.ACCION_FALLO_CHECK_ASIGNACION, LogApp.MODULO_ASIGNACIONES));
					listener.fallo("Lectura " + tipoLectura + " no permitida para punto " + puntoChequeo.getDescripcion());
				}
				return;
			}
			
			// Only a matching point that is not yet checked gets marked. If every matching point
			// is already checked, the flow falls through to the "not found" toast and still ends
			// in completa.
			if(tag_val.trim().equalsIgnoreCase(puntoChequeo.getTag()) && !puntoChequeo.isCheckpoint()){
				encontrado = true;
				puntoChequeo.setCheckpoint(true);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				puntoChequeo.setFecha(sdf.format(Calendar.getInstance().getTime()));

				// The assignment is saved with the new checkpoint state before the pending list
				// below is queried.
				AsignacionDB.getInstance(context).updateAsignacion(obj_asignacion, false);
				
				Log.i("TAG", "Re program service");
				//Inicia servicio de sync
				List<Asignacion> pendientes = AsignacionDB.getInstance(context).getNoSyncAsignaciones();
				if(pendientes.size()>0){
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent alarmIntent = new Intent(context, ServiceSyncPuntosChequeo.class);
					// The request code is fixed and the flags are 0, so every read produces an
					// equal PendingIntent. AlarmManager.set then replaces the earlier alarm, so
					// several quick reads give one sync run, 5 s after the last read.
					PendingIntent pendingIntent = PendingIntent.getService(context, ServiceSyncPuntosChequeo.SERVICE_SYNC_ID, alarmIntent, 0);
					alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+5000, pendingIntent);
				}
				
				puntoEncontrado = puntoChequeo;
			}
		}

		//Si no se encuentra ningún punto con ese tag..
		if(!encontrado){
			Toast.makeText(context, "Punto con tag " + tag_val + " no encontrado", Toast.LENGTH_SHORT).show();
			LogsDB.getInstance(context).insert(new LogApp("Punto con tag " + tag_val + " no encontrado", AppUtils.strDateNow(), LogApp.ACCION_FALLO_CHECK_ASIGNACION, LogApp.MODULO_ASIGNACIONES));
		}

		if(listener != null) {
			if(puntoEncontrado!=null) {
				LogsDB.getInstance(context).insert(new LogApp("Codigo leido: " + tag_val +" - ID Asignacion: " + obj_asignacion.getId() + ". Check de " + puntoEncontrado.getId() + " punto completo", AppUtils.strDateNow(), LogApp.ACCION_EXITO_CHECK_ASIGNACION, LogApp.MODULO_ASIGNACIONES));
			}else{
				LogsDB.getInstance(context).insert(new LogApp("No existe punto pendiente por checkear."+"ID Asignacion: " + obj_asignacion.getId(), AppUtils.strDateNow(), LogApp.ACCION_EXITO_CHECK_ASIGNACION, LogApp.MODULO_ASIGNACIONES));
			}
			listener.completa();
		}
	}
	
	/**
	 * The first type whose codigo equals the point's tipo decides, and the flag must be exactly 1.
	 * If no type matches, NFC is allowed and QR or any other value is refused. getTipo() must not
	 * be null.
	 */
	public static boolean codigoTipoLecturaValido(Context context, PuntoChequeo puntoChequeo, String tipoLectura){
		if(puntoChequeo==null) return false;
		
		List<TipoPuntoChequeo> tipos = TipoPuntoChequeoDB.getInstance(context).getAll(1);
		for(TipoPuntoChequeo tipoPC : tipos){
			if(AppUtils.TIPO_LECTURA_NFC.equals(tipoLectura)){
				if(puntoChequeo.getTipo().equals(tipoPC.getCodigo())){
					return tipoPC.getCheckConNfc()==1;
				}
			}
			
			if(AppUtils.TIPO_LECTURA_QR.equals(tipoLectura)){
				if(puntoChequeo.getTipo().equals(tipoPC.getCodigo())){
					return tipoPC.getCheckConQr()==1;
				}
			}
		}
		/*
		 * Si tiene compatibilidad con nfc
		 */
		if(tipoLectura.equals(AppUtils.TIPO_LECTURA_NFC)){
			return true;
		}
		
		return false;
	}
	
	
	/*
	 * Verifica si se debe permitir la lectura de un código, según el tipo (NFC/QR)
	 */
	public static boolean permitirLectura(Context context, Asignacion asignacion, String tipoLectura){
		// Returns true as soon as one unchecked point accepts this reading type. An empty list
		// gives false.
		for(PuntoChequeo puntoChequeo : asignacion.getPuntosChequeo()){
			//Verifica si el código de tipo de lectura está permitido y está leyendo (NFC/QR)
			if(codigoTipoLecturaValido(context, puntoChequeo, tipoLectura)){
				if(!puntoChequeo.isCheckpoint()){
					return true;
				}
			}
		}
		return false;
	}
	/*
	*Inicia el servicio de ServiceAppRun
	 */
	public static void initServiceAppRun(Context context){
		// validamos la version del dispositivo 26
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// Below Android O this method never starts or stops the service.
			return;
		}

		// Se verifica que se log user y el num de asig sea diferente -1
		if(ApplicationData.getUserData(context).getUserNumber() == -1 || !ApplicationData.isLogged(context)){
			Log.d(AppUtils.class.getSimpleName(), "No se inicia ServiceAppRun");
			Intent intent = new Intent(context, ServiceAppRun.class);
			context.stopService(intent);
			return;
		}

		if (!ServiceTools.isServiceRunning(context, ServiceAppRun.class)){	//Verifica si no se encuentra en ejecución el servicio de ServiceAppRun y en caso de que no, lo crea e inicia el servicio
			Log.d(AppUtils.class.getSimpleName(), "ServiceAppRun no se encuebtra activo, se procede a iniciar");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
				// A service started this way must call startForeground shortly after, or the
				// system stops it.
				context.startForegroundService(new Intent(context, ServiceAppRun.class));
			}else{
				//Inicia el servicio app run para que siga en segundo plano
				Intent intent = new Intent();
				intent.setClass(context, ServiceAppRun.class);
				context.startService(intent);
			}
		} else {
			Log.d(AppUtils.class.getSimpleName(), "ServiceAppRun ya se encuentra activo");
		}
	}

	//Une un list en un solo string con un separador determinado
	public static String join(String separador, List<String> list) {
		StringBuilder output = new StringBuilder();
		if (list != null && list.size() > 0)
		{
			for(int i=0;i<list.size();i++)
			{
				output.append(list.get(i));
				// The separator goes only between items. For example, "," with [a,b,c] gives
				// "a,b,c". A null or empty list gives "".
				if (i!=list.size()-1)
					output.append(separador);
			}
			return output.toString();
		}
		else
			return "";
	}

	public static String uuid() {
		// 32 hex characters with no dashes.
		return java.util.UUID.randomUUID().toString().replace("-","");
	}

	/*
	* Obtiene la url del servicio, de acuerdo al país seleccionado
	* Se usa base_url_api para colombia
	* Se base_url_api_rd para República Dominicana
	 */
	public static String getUrlServices(Context ctx){
		String base_url_api = ctx.getResources().getString(R.string.base_url_api);
		if(ctx==null){
			return base_url_api;
		}

		PaisSeleccionado obj_pais_seleccionado = ApplicationData.getConfigCountry(ctx);
		// With no stored country or an unknown code, the default base_url_api is kept. Only "DO"
		// switches to the other URL.
		String codigo = obj_pais_seleccionado!=null? obj_pais_seleccionado.getCodigo() : "";
		if(codigo.equalsIgnoreCase("CO")) {
			base_url_api = ctx.getResources().getString(R.string.base_url_api);
		} else if(codigo.equalsIgnoreCase("DO")) {
			base_url_api = ctx.getResources().getString(R.string.base_url_api_rd);
		}

		return base_url_api;
	}
}
