package ooll
