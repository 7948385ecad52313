/*
 * Workflow node that emails a text message along with a stored MIME part read from the database.
 * init checks that emailAddress, SMTPServer and messageId are configured. nodeEntered resolves
 * every setting through getValue, builds the message, and calls getAttachment to load the stored
 * part by messageId. It then sends the message on a separate thread and joins that thread. The
 * result goes through the shared retValue field into the returnStatus attribute as 0 or 1.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.module.DatabaseModule;
import com.hp.ov.activator.vpn.inventory.MessageBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMail extends WFProcessNode {

  /**
   * Module name that getAttachment looks up in the context to get a database connection.
   */
  private String         dbModName       = "db";
  /**
   * 0 means the mail was sent and 1 means a step failed. nodeEntered and the sender thread write
   * it, and it is then copied to returnStatus.
   */
  private int            retValue        = 0;

  /**
   * nodeEntered reads these config keys by index, so their order must match: 0 sender, 1 stored
   * message id, 2 recipients, 3 server, 4 CC list, 5 body text, 6 subject.
   */
  String[]               args            = { "from", "messageId", "emailAddress", "SMTPServer", "cclist", "message", "subject" };

  String                 fromAddr;
  String                 emailAddress;
  String                 cclist;
  String                 SMTPServer;
  String                 subject;
  String                 messageId;
  String                 message;

  public SendMail() {

  }

  @Override
  public void init(HashMap params) throws WFConfigException {
    super.init(params);

    // Only these three keys are required here; from, cclist, message and subject may be absent and
    // are defaulted or skipped in nodeEntered.
    if (params.get("emailAddress") == null)
      throw new WFConfigException("Missing parameter : \"emailAddress\" field ");

    if (params.get("SMTPServer") == null)
      throw new WFConfigException("Missing parameter : \"SMTP Server\" field ");

    if (params.get("messageId") == null)
      throw new WFConfigException("Missing parameter : \"Message Id\" field ");

  }

  public void nodeEntered() throws WFException {
    // Reset on each entry because the field still holds the status of the previous run.
    retValue = 0;
    try {
      fromAddr = getValue(args[0]);
      if ((fromAddr == null) || (fromAddr.equals(""))) {
        fromAddr = "admin@vpnsvp";
      }
      context.logDebug2("NodeEntered(): " + args[0] + "=" + fromAddr);

      messageId = getValue(args[1]);
      context.logDebug2("NodeEntered(): " + args[1] + "=" + messageId);

      // Every "mailto:" occurrence is removed, so "mailto:a@b" becomes "a@b".
      emailAddress = getValue(args[2]).replaceAll("mailto:", "");
      context.logDebug2("NodeEntered(): " + args[2] + "=" + emailAddress);

      SMTPServer = getValue(args[3]);
      context.logDebug2("NodeEntered(): " + args[3] + "=" + SMTPServer);

      // The CC header is added later only when cclist is not null.
      if (getValue(args[4]) != null) {
        cclist = getValue(args[4]);
        context.logDebug2("NodeEntered(): " + args[4] + "= " + cclist);
      }

      message = getValue(args[5]);
      if ((message == null) || (message.equals(""))) {
        message = "setup CE WorkOrder";

      }
      context.logDebug2("NodeEntered(): " + args[5] + "=" + message);

      subject = getValue(args[6]);
      if ((subject == null) || (subject.equals(""))) {
        subject = "setup CE WorkOrder attachment";

      }
      context.logDebug2("NodeEntered(): " + args[6] + "=" + subject);

    } catch (Exception e) {

      this.retValue = 1;
      context.logError(e.getMessage());
      throw new WFException("Error in retrieving the values");
    }

    try {
      Properties props = new Properties();
      int startIndex = SMTPServer.indexOf("://");
      props.put("mail.host", SMTPServer.substring(startIndex < 0 ? 0 : startIndex + 3).trim());
      Session ses = Session.getInstance(props, null);

      final Message msg = new MimeMessage(ses);

      msg.setFrom(new InternetAddress(fromAddr));
      getValue(args[5]);

      Multipart multipart = null;
      InternetAddress[] addressTo;

      // Recipients are comma separated and each token becomes one TO address without trimming. A
      // token InternetAddress rejects throws, and the outer catch turns that into a WFException.
      StringTokenizer st = new StringTokenizer(emailAddress, ",");
      addressTo = new InternetAddress[st.countTokens()];
      int i = 0;
      while (st.hasMoreTokens()) {
        String to = st.nextToken();
        System.out.println(to);
        addressTo[i++] = new InternetAddress(to);
      }
      msg.setRecipients(Message.RecipientType.TO, addressTo);
      if (cclist != null)
        msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cclist));

      msg.setSubject(subject);
      MimeBodyPart messageBodyPart1 = new MimeBodyPart();
      messageBodyPart1.setText(message);
      // attachment

      MimeBodyPart messageBodyPart2 = getAttachment();

      // multipart

      multipart = new MimeMultipart();
      // The text body comes first and the stored part second. The multipart set last is what
      // becomes the message content.
      multipart.addBodyPart(messageBodyPart1);
      multipart.addBodyPart(messageBodyPart2);

      msg.setContent(message, "text/plain");
      msg.setText(message);
      msg.setContent(multipart);

      // The send runs on its own thread, but join() blocks until it ends. Errors in that thread
      // only set retValue to 1; they are not rethrown.
      Runnable r = new Runnable() {
        public void run() {
          try {
            Transport.send(msg);

          } catch (Exception e) {
            context.logError(e.getMessage());
            e.printStackTrace();
            retValue = 1;
          }
        }
      };
      Thread mailSender = new Thread(r);
      mailSender.start();
      try {
        mailSender.join(); // wait for the mail to be sent before continuing
      } catch (InterruptedException e) {
        retValue = 1;
        mailSender.interrupt();
      }

    } catch (Exception e) {
      this.retValue = 1;
      context.logError(e.getMessage());
      throw new WFException("Error In  connenction");

    } finally {
      // Runs on success and on every exception in this block, so returnStatus is 1 whenever
      // building, sending or joining failed.
      context.setAttribute("returnStatus", new Integer(this.retValue));
    }

  }

  /**
   * Resolves a config key. An absent key returns null, and a "constant:" prefix returns the rest
   * literally ("constant:6" gives "6"). Otherwise the value names a context attribute whose
   * toString() is returned, and a null attribute throws.
   */
  private String getValue(String str) throws Exception {
    String ret = (String) config.get(str);
    Object value = null;
    if (ret != null) {
      if (ret.startsWith("constant:"))
        return ret.substring("constant:".length());
      value = context.getAttribute(ret);
      if (value == null) {
        context.logDebug2(str + "is null");
        throw new Exception(str + "is null");
      }
      ret = value.toString();

    }
    return ret;
  }

  /**
   * Loads the stored text for messageId and parses it as a raw MIME part (headers, then body) from
   * its UTF-8 bytes. On any error it logs and returns null. nodeEntered must set messageId before
   * this runs.
   */
  public MimeBodyPart getAttachment() {

    DatabaseModule dbMod = (DatabaseModule) context.getModule(dbModName);
    Connection conn = null;
    MessageBean messageBean = null;
    MimeBodyPart part = null;

    try {
      conn = dbMod.getConnection();
      messageBean = new MessageBean();
      String storedMessage = messageBean.findByPrimaryKey(conn, messageId).getMessage();
      InputStream inputStream = new ByteArrayInputStream(storedMessage.getBytes("UTF-8"));
      part = new MimeBodyPart(inputStream);
      return part;
    } catch (Exception e) {
      context.logError(e.toString());
    } finally {
      // The connection goes back to the module whether or not the lookup succeeded, including
      // after the early return.
      if (conn != null)
        dbMod.releaseConnection(conn);
    }

    return part;

  }

  public static void main(String[] args) {

  }

}
