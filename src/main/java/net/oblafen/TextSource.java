/*
 * Contract for a text holder that supplies its raw string and its length.
 */
package net.oblafen;

public interface TextSource {
    String getRawText();

    int getLength();
}
