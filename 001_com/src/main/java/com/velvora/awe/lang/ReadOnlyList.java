/*
 * Wraps a list and exposes only its query methods, so holders of a ReadOnlyList have no add,
 * remove or set method to call. A null backing list acts as empty for size, isEmpty, contains,
 * containsAll and the index lookups. For iterator, toArray, get and listIterator it yields null
 * instead. Iterators come from Collections.unmodifiableList, so their remove, set and add calls
 * throw UnsupportedOperationException.
 */
package com.velvora.awe.lang;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 只读的列表对象
 */
public class ReadOnlyList<E> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept by reference and never copied, so later changes made through the original list show
	 * through this wrapper.
	 */
	private final List<E> list;
	
	public ReadOnlyList(List<E> list){
		this.list = list;
	}
	
	public int size() {
		return list == null ? 0 : list.size();
	}
	
	public boolean isEmpty() {
		return list == null ? true : list.isEmpty();
	}
	
	public boolean contains(Object o) {
		return list == null ? false : list.contains(o);
	}
	
	public Iterator<E> iterator() {
		return list == null ? null : Collections.unmodifiableList(list).iterator();
	}
	
	public Object[] toArray() {
		return list == null ? null : list.toArray();
	}
	
	public <T>T[] toArray(T[] a) {
		// As with List.toArray(T[]), the given array is filled and returned when it is large
		// enough; otherwise a new array of the same component type is returned.
		return list == null ? null : list.toArray(a);
	}
	
	public boolean containsAll(Collection<?> c) {
		return list == null ? false : list.containsAll(c);
	}
	
	public boolean retainAll(Collection<?> c) {
		return list == null ? false : Collections.unmodifiableList(list).retainAll(c);
	}
	
	public E get(int index){
		return list == null ? null : list.get(index);
	}
	
	public int indexOf(Object o){
		return list == null ? -1 : list.indexOf(o);
	}
	
	public int lastIndexOf(Object o){
		return list == null ? -1 : list.lastIndexOf(o);
	}
	
	public ListIterator<E> listIterator(){
		return list == null ? null : Collections.unmodifiableList(list).listIterator();
	}
	
	public ListIterator<E> listIterator(int index){
		return list == null ? null : Collections.unmodifiableList(list).listIterator(index);
	}
}
