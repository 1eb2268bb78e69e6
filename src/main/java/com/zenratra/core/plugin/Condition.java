package com.zenratra.core.plugin;

/**
 * 配置中的控制条件（cfg 的 ctrl），expression 由 RuleMatcher 匹配。
 */
public class Condition {
    /**
     * An empty expression never blocks.
     */
    public String expression;
    public int priority = 1;
}
