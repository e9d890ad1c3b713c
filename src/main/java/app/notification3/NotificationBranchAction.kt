package app.notification3
