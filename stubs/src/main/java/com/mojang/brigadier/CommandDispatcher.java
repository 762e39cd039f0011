// Stand-in for brigadier's CommandDispatcher: walks the tree word by word and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.ObjIntConsumer;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");
    private ObjIntConsumer<S> consumer = (source, result) -> {};

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    /** Receives each command's source and result. */
    public void setConsumer(ObjIntConsumer<S> consumer) { this.consumer = consumer; }

    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Words are split on spaces only, so quoted strings are not read as in brigadier.
        for (String word : input.trim().split(" +")) node = child(node, word, source, arguments);
        if (node.command == null) throw new CommandSyntaxException("Incomplete command: " + input);
        int result = node.command.run(new CommandContext<>(source, arguments));
        consumer.accept(source, result);
        return result;
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
        // Children are tried in registration order, so an argument listed before a literal takes
        // the word; brigadier tries a matching literal first.
        for (ArgumentBuilder<S, ?> child : node.children) {
            if (!child.requirement.test(source)) continue;
            if (child.type == null) {
                if (child.name.equals(word)) return child;
                continue;
            }
            try {
                arguments.put(child.name, child.type.parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
