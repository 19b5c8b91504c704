package com.velvora.biz.process.data;

/**
 * A type the process service's interfaces name; it holds nothing the code reads.
 */
public class TaskListCatalog {
}
