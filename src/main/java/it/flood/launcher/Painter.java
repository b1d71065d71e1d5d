package it.flood.launcher;

public interface Painter<T> extends javax.swing.Painter<T> {

}
