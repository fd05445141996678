/*
 * Builds and sends one HTML email to a single recipient over SMTP with login, using JavaMail. The
 * sender settings live in four fields. You get them either from the shared instance returned by
 * getInstance() or from a fresh object returned by the four-argument getInstance, and you fill
 * them with init or the setters. The four-argument sendEmail reads those fields, while the
 * seven-argument one takes every setting as a parameter and ignores them. Both paths build a new
 * Session through getSession, encode the display name, and then pass the message to
 * Transport.send.
 */
package com.welroren.util.email;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * @Description: 邮件发送工具类
 *
 */
public class EmailUtils {

	/**
	 * Created eagerly and shared, so every caller of the no-argument getInstance reads and changes
	 * the same settings.
	 */
	private static EmailUtils instance = new EmailUtils();
	
	private String fromEmail = ""; // 用于发送的邮箱地址
	private String fromPassword = ""; // 用于发送的邮箱密码
	private String smtpServer = ""; // 发送邮箱接口
	private String displayName = ""; // 显示发件人昵称
	
	private EmailUtils(){}
	
	private EmailUtils(String fromEmail,String fromPassword,String smtpServer,String displayName){
		this.fromEmail = fromEmail;
		this.fromPassword = fromPassword;
		this.smtpServer = smtpServer;
		this.displayName = displayName;
	}
	
	/**
	 * Returns a new object on every call, so its settings stay apart from the shared instance.
	 */
	public static EmailUtils getInstance(String fromEmail,String fromPassword,String smtpServer,String displayName){
		return new EmailUtils(fromEmail, fromPassword, smtpServer, displayName);
	}
	
	public static EmailUtils getInstance(){
		return instance;
	}
	
	/**
	 * Replaces all four settings at once; call it before the four-argument sendEmail.
	 */
	public void init(String fromEmail,String fromPassword,String smtpServer,String displayName){
		this.fromEmail = fromEmail;
		this.fromPassword = fromPassword;
		this.smtpServer = smtpServer;
		this.displayName = displayName;
	}
	
	
	public String getFromEmail() {
		return fromEmail;
	}

	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}

	public String getFromPassword() {
		return fromPassword;
	}

	public void setFromPassword(String fromPassword) {
		this.fromPassword = fromPassword;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void sendEmail(String displayName, String smtpServer,
			final String sendEmail, final String sendPassword, String toEmail, String subject, String content) 
					throws MessagingException{
		// 1.创建一份javax.mail.Session对象
			Session session = getSession(smtpServer, sendEmail, sendPassword);
			MimeMessage message = new MimeMessage(session);
			message.setSubject(subject);
			message.setSentDate(new Date());
			try {
				// Encodes a non-ASCII name for the From header; if the charset is unsupported, the
				// trace is printed and the raw name is used.
				displayName = MimeUtility.encodeText(displayName);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// The joined string is parsed as one address, so a malformed name or email throws
			// AddressException, a kind of MessagingException.
			message.setFrom(new InternetAddress(displayName + " <" + sendEmail + ">"));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(toEmail));
			message.setContent(content, "text/html;charset=utf-8");
			// Connects with the session's properties and authenticator, sends, and closes; any
			// SMTP failure is thrown as MessagingException.
			Transport.send(message);
	}

	public void sendEmail(String displayName, String toEmail, String subject,
			String content) throws MessagingException {
		// The fields are read here at send time, so setter changes made between calls apply to the
		// next send.
		Session session = getSession(getSmtpServer(), getFromEmail(), getFromPassword());
		MimeMessage message = new MimeMessage(session);
		try {
			displayName = MimeUtility.encodeText(displayName);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		message.setFrom(new InternetAddress(displayName + " <" + getFromEmail() + ">"));
		message.setSubject(subject);
		message.setSentDate(new Date());
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(toEmail));
		message.setContent(content, "text/html;charset=utf-8");
		Transport.send(message);
	}

	/**
	 * Builds a new Session on each call, on port 25 with login required; the authenticator
	 * supplies the given address and password.
	 */
	public Session getSession(String smtpServer, final String sendEmail,
			final String sendPassword) {
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", smtpServer);
		props.setProperty("mail.smtp.port", "25");
		props.setProperty("mail.smtp.auth", "true");
		// The login goes over TLS wherever the server offers STARTTLS.
		props.setProperty("mail.smtp.starttls.enable", "true");
		Session session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(sendEmail, sendPassword);
			}
		});
		return session;
	}

}
