package it.flood.launcher;

public interface Painter<T> {

}
