// Stand-in of the server API (not the real server): whoever runs a command.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean isOp();

    String getName();
}
