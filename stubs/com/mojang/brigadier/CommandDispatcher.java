// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: holds the command tree, parses
// an input line (no leading '/') against it and runs the command it ends at.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<S>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    // Adds the literal's tree to the root, merging it into a literal of the same name.
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Walks the tree word by word: a literal child matches the next word, an argument child reads
    // what its type takes; a child counts only if its requirement accepts the source. Literals are
    // tried before arguments.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        List<ParsedCommandNode<S>> nodes = new ArrayList<ParsedCommandNode<S>>();
        Map<String, Object> arguments = new HashMap<String, Object>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int separator = reader.getCursor();
            if (node != root) {
                if (reader.peek() != ' ' || !reader.canRead(2)) {
                    break;
                }
                reader.skip();
            }
            CommandNode<S> next = parseChild(node, reader, source, arguments, true);
            if (next == null) {
                next = parseChild(node, reader, source, arguments, false);
            }
            if (next == null) {
                reader.setCursor(separator);
                break;
            }
            nodes.add(new ParsedCommandNode<S>(next));
            node = next;
        }
        if (reader.canRead() && !nodes.isEmpty()) {
            throw new CommandSyntaxException(new LiteralMessage("Incorrect argument for command"));
        }
        if (reader.canRead() || node.getCommand() == null) {
            throw new CommandSyntaxException(new LiteralMessage("Unknown command"));
        }
        return node.getCommand().run(new CommandContext<S>(source, input, arguments, nodes));
    }

    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, boolean literals) {
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if ((child instanceof LiteralCommandNode) != literals || !child.canUse(source)) {
                continue;
            }
            if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                return child;
            }
            reader.setCursor(start);
        }
        return null;
    }
}
