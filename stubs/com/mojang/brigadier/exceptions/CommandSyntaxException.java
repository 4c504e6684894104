// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a command that
// could not be parsed or that failed. Unchecked here: the project's commands throw it from run()
// without declaring it.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends RuntimeException {
    public CommandSyntaxException(Message message) {
        super(message.getString());
    }
}
