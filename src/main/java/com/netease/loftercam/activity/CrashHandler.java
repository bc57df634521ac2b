/*
 * Writes a crash report and then closes the app's activities when an uncaught exception reaches
 * this handler after init has installed it. uncaughtException calls handleException, which starts
 * CrashStatsThread, fills the shared deviceInfo map from package info and Build fields, and writes
 * that map plus the stack traces to a log file. If a network connection is reported, it then
 * starts ImportThread with the log path. sendMail mails a given file as an attachment over SMTP
 * with SSL. The singleton keeps the context and the previous default handler that init stores, so
 * init must run before any crash.
 */
package com.netease.loftercam.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.netease.loftercam.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static CrashHandler instance = new CrashHandler();
	/**
	 * The default handler that was installed before init, used only when handleException returns
	 * false.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Filled by collectDeviceInfo and read by saveCrashLog; entries stay between calls, and a
	 * later put overwrites an existing key.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
	Context context;

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Returns true when the message is sent and false when any MessagingException comes from
	 * building, connecting or sending; the finally block closes the transport even when sending
	 * fails.
	 */
	boolean sendMail(String path) {
		boolean flag = true;
		Properties props = new Properties();
		props.put("mail.smtp.protocol", "smtp");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.host", "smtp.163.com");
		// Port 465 with ssl.enable opens an SSL connection from the start, and checkserveridentity
		// checks the host name against the server certificate.
		props.put("mail.smtp.port", "465");
		props.put("mail.smtp.ssl.enable", "true");
		props.put("mail.smtp.ssl.checkserveridentity", "true");

		Session session = Session.getInstance(props);
		try {
			InternetAddress from = new InternetAddress("reporter@mail.example");
			InternetAddress to = new InternetAddress("receiver@mail.example");

			MimeBodyPart bodyPart = new MimeBodyPart();
			// The file at path becomes the only part of a multipart/mixed body, and the attachment
			// takes the file's own name.
			FileDataSource fileDataSource = new FileDataSource(path);
			DataHandler dataHandler = new DataHandler(fileDataSource);
			
			bodyPart.setDataHandler(dataHandler);
			bodyPart.setFileName(fileDataSource.getName());
			
			MimeMultipart mimeMultipart = new MimeMultipart("mixed");
			mimeMultipart.addBodyPart(bodyPart);

			MimeMessage message = new MimeMessage(session);
			message.setSubject("loftcam_android_crash_report");
			message.setContent(mimeMultipart);
			message.setFrom(from);
			message.addRecipient(Message.RecipientType.TO, to);
			// saveChanges updates the headers to match the content set above, before the message
			// is sent.
			message.saveChanges();

			Transport transport = session.getTransport("smtp");
			try {
				transport.connect("smtp.163.com", "reporter@mail.example", "YOUR_SMTP_PASSWORD");
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				transport.close();
			}
		} catch (MessagingException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns false only for a null throwable, which lets uncaughtException fall back to the
	 * previous handler; for any other throwable it starts the report work and returns true.
	 */
	private boolean handleException(Throwable throwable) {
		final boolean flag;
		if (throwable == null) {
			flag = false;
		} else {
			new CrashStatsThread(this).start();
			// Must come before saveCrashLog, which writes whatever the map holds at that moment.
			collectDeviceInfo(context);
			final String path = saveCrashLog(throwable);
			// path may be null or a bare file name here, depending on what saveCrashLog returned.
			if ( NetworkUtils.isNetworkConnected(context)) {
				new ImportThread(this, path).start();
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns the full path of the written log, the bare file name when external storage is not
	 * mounted, or null when the folder can't be made or the write throws.
	 */
	private String saveCrashLog(Throwable throwable) {
		String path = null;
		StringBuilder report = new StringBuilder();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			report.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);

		for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
			cause.printStackTrace(printWriter);
		}

		printWriter.close();
		report.append(writer.toString());

		FileOutputStream fos = null;
		try {
			long time = System.currentTimeMillis();
			// Name has the form crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log, so two crashes in
			// the same second still get different names unless they share the millisecond.
			String fileName = "crash-" + dateFormat.format(new Date()) + "-" + time + ".log";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory(), "loftcam/crash");
				if (file.exists() || file.mkdirs()) {	// 创建文件夹	
					fileName = file.getPath() + File.separator + fileName;
					fos = new FileOutputStream(fileName);
					fos.write(report.toString().getBytes());
					// Set only after the write succeeds, so a failed write leaves path null.
					path = fileName;
					
				}
            } else {
				// Without external storage only the bare file name is returned
				path = fileName;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}
	
	/**
	 * Sets the context that handleException uses, and keeps the current default handler before
	 * replacing it with this one.
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void collectDeviceInfo(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
				String versionCode = String.valueOf(packageInfo.versionCode);
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Reads each static field of Build by reflection; a field that can't be read, or whose
		// value is null, throws, is printed and skipped, so the map lacks that key.
		Field fields[] = Build.class.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// If handleException returns false and no previous handler exists, the else branch still
		// runs.
		if (!handleException(throwable) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				// Waits three seconds before closing the activities, while the threads started in
				// handleException run.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ActivityStack.getInstance().finishAll();
		}
	}
}
