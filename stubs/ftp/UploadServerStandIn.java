/*
 * Stand-in for the upload server that AsosAppController names in remoteHost, which cannot be
 * reached from here. It is not the real server: an anonymous FTP server on this machine, built on
 * Apache FtpServer, listening on 127.0.0.1 port 21. The user "anonymous" logs in with any password
 * and may upload and download; files are kept under the folder given on the command line, in which
 * pub/upload is created. Start the program with -Dasos.remoteHost=localhost to send to it.
 */
package ftp;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;

public class UploadServerStandIn {

    /**
     * Starts the server with its files under root and returns it; stop() ends it.
     */
    public static FtpServer start(File root) throws Exception {
        new File(root, "pub/upload").mkdirs();

        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(root.getAbsolutePath());
        anonymous.setAuthorities(List.of(new WritePermission()));
        users.save(anonymous);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);

        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(users);
        factory.addListener("default", listener.createListener());
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: UploadServerStandIn <folder>");
            System.exit(2);
        }
        start(new File(args[0]));
        System.out.println("FTP stand-in on 127.0.0.1:21, files under " + args[0]);
    }
}
